/*
 * Feeds ByteHandler.checkForCommands byte streams built from BtMessageItem frames and checks which
 * commands it cuts out and which tail it keeps for the next call. It then fills a StreamDataItem
 * with numbered packets out of order and checks the assembled samples and the slices taken around
 * a hit.
 */
package com.elvofen.caddieon.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvofen.caddieon.items.BtCommandItem;
import com.elvofen.caddieon.items.BtMessageItem;
import com.elvofen.caddieon.items.BtPatternItem;
import com.elvofen.caddieon.items.BtProcessedObject;
import com.elvofen.caddieon.items.StreamAlgorithmItem;
import com.elvofen.caddieon.items.StreamDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Frame parsing (ByteHandler) and stream assembly (StreamDataItem) with the protocol's frames. */
@RunWith(RobolectricTestRunner.class)
public class ByteHandlerTest {
	/**
	 * Only these two prefixes are recognized in these tests.
	 */
	private static final BtPatternItem[] PATTERNS = {
			new BtPatternItem(BtCommandItem.BT_TYPE_TAG_DETECTED, ";01;".getBytes()),
			new BtPatternItem(BtCommandItem.BT_TYPE_MOBILE_MSG_BATTERY_LEVEL, ";11;".getBytes()) };

	/**
	 * Concatenates the parts in order; with no parts it returns an empty array.
	 */
	private static byte[] join(byte[]... parts) {
		byte[] all = new byte[0];
		for (byte[] part : parts) {
			int length = all.length;
			all = Arrays.copyOf(all, length + part.length);
			System.arraycopy(part, 0, all, length, part.length);
		}
		return all;
	}

	@Test
	public void joinedFramesAreCut() {
		byte[] tag = new BtMessageItem(";01;04A1B2C3D4E5F6A7").getMessageBytes();
		byte[] battery = new BtMessageItem(";11;42").getMessageBytes();
		// Pins the exact bytes BtMessageItem produces for a tag frame.
		assertEquals("023;01;04A1B2C3D4E5F6A7", new String(tag));
		BtProcessedObject p = new ByteHandler().checkForCommands(join(battery, tag, battery), PATTERNS);
		assertEquals(3, p.getCommands().size());
		// The tag command comes first even though a battery frame leads the stream, so commands
		// are not listed in stream order.
		assertEquals(BtCommandItem.BT_TYPE_TAG_DETECTED, p.getCommands().get(0).getType());
		assertArrayEquals(tag, p.getCommands().get(0).getData());
		assertArrayEquals(battery, p.getCommands().get(2).getData());
		assertEquals(0, p.getRestOfTheStream().length);
	}

	@Test
	public void splitFrameIsKeptAsRest() {
		byte[] tag = new BtMessageItem(";01;04A1B2C3D4E5F6A7").getMessageBytes();
		byte[] battery = new BtMessageItem(";11;42").getMessageBytes();
		// The tag is cut after 10 bytes, and the partial frame comes back whole as the rest.
		// Prepending it to the remaining bytes on the next call yields the full tag.
		BtProcessedObject p = new ByteHandler().checkForCommands(join(battery, Arrays.copyOf(tag, 10)), PATTERNS);
		assertEquals(1, p.getCommands().size());
		assertArrayEquals(Arrays.copyOf(tag, 10), p.getRestOfTheStream());
		p = new ByteHandler().checkForCommands(join(p.getRestOfTheStream(), Arrays.copyOfRange(tag, 10, tag.length)), PATTERNS);
		assertArrayEquals(tag, p.getCommands().get(0).getData());
	}

	private static byte[] packet(int first) {
		// Writes sample number first + i as a little-endian 16-bit value into the first two bytes
		// of each 6-byte sample, matching the 63 * 64 * 6 length asserted below.
		byte[] bytes = new byte[StreamDataItem.SAMPLES_IN_STREAM_PACKET * StreamDataItem.SAMPLE_SIZE];
		for (int i = 0; i < StreamDataItem.SAMPLES_IN_STREAM_PACKET; i++) {
			bytes[i * 6] = (byte) (first + i);
			bytes[i * 6 + 1] = (byte) ((first + i) >> 8);
		}
		return bytes;
	}

	@Test
	public void streamIsAssembledInPacketOrder() {
		StreamDataItem stream = new StreamDataItem();
		stream.addHitDetectedSample(1650, "01-01 10:00:00.000", 2, 60, 24, 5, false);
		// Packets arrive from 63 down to 1, and checkIfEnoughData reports one entry only once
		// packet 1 completes the set.
		for (int p = 63; p >= 1; p--) {
			stream.addStreamData(p, packet((p - 1) * 64));
			assertEquals(p == 1 ? 1 : 0, stream.checkIfEnoughData().size());
		}
		// Sending packet 5 a second time leaves the stream length unchanged.
		stream.addStreamData(5, packet(4 * 64));
		byte[] whole = stream.getWholeStreamData();
		assertEquals(63 * 64 * 6, whole.length);
		for (int i = 0; i < 63 * 64; i += 97) {
			// Every 97th sample must hold its own index, so packets are placed by number, not by
			// arrival. Both sides are cast to short because the high byte is not masked.
			assertEquals((short) i, (short) ((whole[i * 6] & 255) | whole[i * 6 + 1] << 8));
		}
		ArrayList<StreamAlgorithmItem> slices = stream.getHitAndSwingSampleDatas(1650);
		// For a hit at 1650, the first slice runs from 1410 to 3450, which is 240 samples before
		// the hit and 1800 after; the second slice spans 4000.
		assertEquals(1410, slices.get(0).getFirstSampleNo());
		assertEquals(3450, slices.get(0).getLastSampleNo());
		assertEquals(4000, slices.get(1).getLastSampleNo() - slices.get(1).getFirstSampleNo());
		// An empty stream gives null.
		assertNull(new StreamDataItem().getHitAndSwingSampleDatas(1650));
	}
}
