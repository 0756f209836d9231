package com.elvofen.caddieon.library;

import android.util.Log;

import com.elvofen.caddieon.items.BtPatternItem;
import com.elvofen.caddieon.items.BtProcessedObject;

/**
 * Handles / Filters output streams and separates stripped (purified) commands
 */

public class ByteHandler {

    private static final String TAG = "ByteHandler";

    private static final boolean DEVELOPER_MODE = false;

    private static final int MIN_COMMAND_SIZE = 6;

    private static final int COMMANDS_BYTE_SIZE_LENGTH = 3;

    /**
     * Check given byte stream(buffer) for commands
     *
     * @param buffer        the byte stream to check
     * @param validPatterns an array of valid Bluetooth PatternItems
     * @return BtProcessedObject containing the parsed commands and an incomplete rest of the stream
     */
    public BtProcessedObject checkForCommands(byte[] buffer, BtPatternItem[] validPatterns) {
        //Create a BtProcessedObject
        BtProcessedObject processedStream = new BtProcessedObject();
        byte[] arrayToCheck = buffer;

        //Iterate through pattern array

        for (BtPatternItem tempPattern : validPatterns) {

            //Check if there're still bytes to check
            if (arrayToCheck.length > 0) {

                boolean isCheckingCommand = true;

                while (isCheckingCommand) {

                    int indexWhereFound = indexOf(arrayToCheck, tempPattern.getData());

                    if (indexWhereFound > -1) {

                        //Get length of the command
                        int commandLength = -1;

                        //Index where real command (including its size prefix) starts
                        int realStartIndexNo = indexWhereFound - COMMANDS_BYTE_SIZE_LENGTH;

                        if (realStartIndexNo > -1) {

                            //Get the length of the command
                            try {
                                commandLength = Integer.parseInt(new String(arrayToCheck,
                                        indexWhereFound - COMMANDS_BYTE_SIZE_LENGTH, COMMANDS_BYTE_SIZE_LENGTH));
                            } catch (StringIndexOutOfBoundsException se) {
                                Log.e(TAG, "Error while checking commandLength: ", se);
                                isCheckingCommand = false;
                            } catch (NumberFormatException ne) {
                                Log.e(TAG, "Error while checking commandLength: ", ne);
                                isCheckingCommand = false;
                            }

                            if (commandLength != -1 && commandLength >= MIN_COMMAND_SIZE) {

                                //Bytes remaining from the start of the command
                                int remainingItemsLength = arrayToCheck.length - realStartIndexNo;

                                //Bytes sizes ( before, command, after)
                                int sizeBeforeCommand = realStartIndexNo;
                                int sizeAfterCommand = 0;

                                //Array for push into processed-object
                                byte[] realCommandBytes;

                                //If the whole command is there, copy the segment of data into the processedObject
                                if (remainingItemsLength >= commandLength) {

                                    realCommandBytes = new byte[commandLength];
                                    System.arraycopy(arrayToCheck, realStartIndexNo, realCommandBytes, 0, realCommandBytes.length);

                                    //Size after Command
                                    sizeAfterCommand = arrayToCheck.length - (sizeBeforeCommand + commandLength);

                                    //Add parsed command to the stream
                                    processedStream.addParsedCommand(tempPattern.getType(), realCommandBytes);
                                    //If not, copy only the items from the command start until the end
                                } else {

                                    realCommandBytes = new byte[remainingItemsLength];
                                    System.arraycopy(arrayToCheck, realStartIndexNo, realCommandBytes, 0, realCommandBytes.length);

                                    //Rest of command will be evaluated next time
                                    processedStream.addRestOfTheStream(realCommandBytes);
                                }

                                //Remove the command from the stream to check
                                byte[] byteArrayBegin = new byte[0];
                                byte[] byteArrayEnd = new byte[0];

                                //Create Array for items before command
                                if ( sizeBeforeCommand > 0 ){
                                    byteArrayBegin = new byte[sizeBeforeCommand];
                                    System.arraycopy(arrayToCheck,0,byteArrayBegin,0,byteArrayBegin.length);
                                }

                                //Create Array for items after command
                                if ( sizeAfterCommand > 0 ) {
                                    byteArrayEnd = new byte[sizeAfterCommand];
                                    System.arraycopy(arrayToCheck,realStartIndexNo + commandLength,byteArrayEnd,0,byteArrayEnd.length);
                                }

                                //Move this stuff in one array and set it as the new stream to check
                                arrayToCheck = new byte[sizeBeforeCommand + sizeAfterCommand];

                                //Copy all items into new array
                                if ( byteArrayBegin.length > 0 ) {
                                    System.arraycopy(byteArrayBegin,0,arrayToCheck,0,byteArrayBegin.length);
                                }

                                //Append the items after the command
                                if ( byteArrayEnd.length > 0 ) {
                                    System.arraycopy(byteArrayEnd,0,arrayToCheck,byteArrayBegin.length,byteArrayEnd.length);
                                }

                            } else {

                                if ( commandLength != -1 ) {
                                    Log.e(TAG, "Error: Command size < MIN_COMMAND_SIZE");
                                } else {
                                    Log.e(TAG, "Error while checking command length. Command won't be processed. Check error logs above");
                                }

                                isCheckingCommand = false;
                            }

                        } else {
                            Log.e(TAG, "Error: RealStartIndexNo <= -1");
                            isCheckingCommand = false;
                        }

                    } else {
                        isCheckingCommand = false;
                    }
                }
            }
        }

        return processedStream;
    }

    /**
     * An implementation of the Knuth-Morris-Pratt algorithm for
     * finding a pattern within a piece of text with complexity O(m + n)
     *
     * @param S first set of bytes, in which we are looking for a pattern
     * @param W set of bytes to search for
     * @return either -1 on no match or the index of the first match
     */
    private int indexOf(byte[] S, byte[] W) {
        int matchIndex = -1;

        int kmpNext[] = computeFailure(W);

        int i = 0, j = 0;
        if (S.length == 0) {
            return matchIndex;
        }

        for (i = 0; i < S.length; i++) {
            while (j > 0 && W[j] != S[i]) {
                j = kmpNext[j - 1];
            }
            if (W[j] == S[i]) {
                j++;
            }

            if (j == W.length) {
                matchIndex = i - W.length + 1;
                return matchIndex;
            }
        }

        return matchIndex;
    }

    /**
     * Computes the failure function using a boot_strapping process,
     * where the SequenceToCheck is matched against itself.
     */
    private int[] computeFailure(byte[] W) {
        int[] lokKMPNext = new int[W.length];
        int j = 0;

        for (int i = 1; i < W.length; i++) {
            while (j > 0 && W[j] != W[i]) {
                j = lokKMPNext[j - 1];
            }
            if (W[j] == W[i]) {
                j++;
            }
            lokKMPNext[i] = j;
        }

        return lokKMPNext;
    }
}
