/*
 * Shows every course from the SQLite database in a list, and a long press on a row opens a context
 * menu that either deletes that course or exports it as a KML file on external storage. onCreate
 * loads the courses through DatabaseHandler into a static DebugCoursesListAdapter and registers
 * the ListView for context menus. onContextItemSelected maps the pressed row's position back to a
 * course through that same adapter. The export writes the header and styles first, then one folder
 * per hole with polygon placemarks built from the hole's point lists and hazards, and reports the
 * outcome with a Toast. Deleting re-queries the database and hands the new list to the adapter.
 */
package com.elvofen.caddieon.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.listadapters.DebugCoursesListAdapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This Activity lists all the courses.
 */
public class DebugListCoursesActivity extends Activity {

	/**
	 * Log tag for every message this activity writes, including the export errors that the failure
	 * Toast points the user to.
	 */
	private static final String TAG = "DebugListCourses";

	// Developer mode, for easier testing while developing.
	private static final boolean DEVELOPER_MODE = false;

	// Database handler that takes care of communicating with the SQLite db.
	private DatabaseHandler mDbHandler;

	/** The lists adapter which will 'host' our rows/data */
    private static DebugCoursesListAdapter sListAdapter;

	/**
	 * Called when Activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the list view looked up below, or findViewById returns null and
		// setAdapter throws.
		setContentView(R.layout.activity_debug_list_courses);

		// Initiate the DatabaseHandler
		mDbHandler = new DatabaseHandler(this);

		// The adapter is static, so every instance of this activity shares it and each onCreate
		// replaces it; the context menu handler relies on it holding the rows in the same order as
		// on screen.
		sListAdapter = new DebugCoursesListAdapter(this, mDbHandler.getAllCourses());

        final ListView listview = (ListView) findViewById(R.id.debug_showallcourses_listview);
        listview.setAdapter(sListAdapter);

		// Registering makes a long press on any row build the menu in onCreateContextMenu and
		// deliver the chosen item to onContextItemSelected.
		registerForContextMenu(listview);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// Inflates the menu whose item ids onContextItemSelected switches on; ids not handled
		// there fall through to the default case.
		inflater.inflate(R.menu.contextmenu_debug_list_courses, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Because the menu was registered on a ListView, the menu info is the adapter variant, and
		// its position is the index of the long-pressed row in the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int listPosition = info.position;

		switch (item.getItemId()) {
		case R.id.contextmenu_debug_list_courses_export_as_kml:
			// The position indexes the static adapter, so this is the course shown in that row as
			// long as the list has not changed since the menu opened.
			int courseID = sListAdapter.getItem(listPosition).getId();
			String courseName = sListAdapter.getItem(listPosition).getName();
			// The export runs on the calling thread and shows its own result Toast, so the handler
			// only reports the item as consumed.
			generateKmlFromCourse(courseID, courseName);
			return true;
		case R.id.contextmenu_debug_list_courses_remove_course:
			int tempCourseID = sListAdapter.getItem(listPosition).getId();
			// Only the id is needed to delete; the row object itself is not changed.
			mDbHandler.removeCourse(tempCourseID);
			
			// Re-querying after the delete keeps adapter positions aligned with the database, so
			// later menu picks map to the right course.
			sListAdapter.updateList(mDbHandler.getAllCourses());
			
			return true;
		default:
			// Any other id is left to the framework's default handling.
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Generates a KML-file with polygons and placemarks from a certain course
	 * ID.
	 *
	 * @param courseID
	 */
	private void generateKmlFromCourse(int courseID, String courseName) {

		// Becomes true only when the writer closes without error after the whole document has been
		// written; this flag alone decides which Toast is shown at the end.
		boolean kmlWasExportedSuccessfully = false;
		// Both folder paths begin with a slash and are appended to this root; a root of /sdcard
		// gives /sdcard/CaddieON/KML/.
		String folderSdCardPath = Environment.getExternalStorageDirectory().toString();
		String folderCaddieonPath = "/CaddieON/";
		String folderKmlPath = "/CaddieON/KML/";

		// The dialog is shown before any checks and dismissed at the end on every path, including
		// missing storage and caught exceptions.
		ProgressDialog progressWriteDataToFile = new ProgressDialog(DebugListCoursesActivity.this);
		progressWriteDataToFile.setMessage("Writing data to file.\nPress back to cancel");
		progressWriteDataToFile.setCancelable(true);
		progressWriteDataToFile.show();

		// The export is attempted only when external storage is mounted; otherwise the error is
		// logged and the failure Toast is shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			// Declared outside the inner try so that its finally block can close the writer even
			// when a write throws.
			BufferedWriter bufferedWriter = null;
			try {

				// Create timeStamp
				Date date = new Date();
				// Locale.UK keeps digits and separators fixed whatever the device locale; a sample
				// stamp is 03-14 09:26:53.589, and it goes only into the document name, never into
				// the file name.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.UK);
				String stringTime = sdf.format(date.getTime());

				File caddieonFolder = new File(folderSdCardPath + folderCaddieonPath);
				File kmlFolder = new File(folderSdCardPath + folderKmlPath);
				FileWriter fileWriter = null;

				// mkdir creates one level only, so the parent CaddieON folder must exist before
				// the KML folder is made; a failure is only logged and surfaces later when the
				// file cannot be created.
				if (!caddieonFolder.exists()) {
					if (caddieonFolder.mkdir()) {
						Log.d(TAG, "Created folder /CaddieON/");
					} else {
						Log.e(TAG, "Unable to create /CaddieON/");
					}
				}
				if (!kmlFolder.exists()) {
					if (kmlFolder.mkdir()) {
						Log.d(TAG, "Created folder " + kmlFolder.getPath());
					} else {
						Log.e(TAG, "Unable to create " + kmlFolder.getPath());
					}
				}

				// For courseID 12 and name Links this yields
				// <root>/CaddieON/KML/CaddieON-12-Links.kml; the name is used here as given, while
				// the XML name element below is HTML-encoded.
				String kmlExportFilePath = folderSdCardPath + folderKmlPath + "CaddieON-" + String.valueOf(courseID) + "-" + courseName + ".kml";
				File kmlExportFile = new File(kmlExportFilePath);
				// createNewFile returns false for an existing file and throws IOException if the
				// folder is missing; that exception is outside the inner try and is caught by the
				// outer catch.
				kmlExportFile.createNewFile();

				// KML lines are always terminated with CRLF
				String linesep = "\r\n";
				
				try {

					// A file left by an earlier export is truncated, because the writer is opened
					// with append set to false.
					if (kmlExportFile.exists()) {
						fileWriter = new FileWriter(kmlExportFile, false);
					}

					// fileWriter stays null only if the file did not exist after createNewFile; in
					// that case nothing is written and the else branch logs the error.
					if (fileWriter != null) {
						bufferedWriter = new BufferedWriter(fileWriter);

						if (bufferedWriter != null) {

							// The header and root element come first; every later line ends in
							// linesep, so the output uses CRLF throughout except after the final
							// closing tag.
							bufferedWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + linesep);
							bufferedWriter.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\">" + linesep);
							bufferedWriter.write("<Document>"  + linesep );
							// htmlEncode escapes characters such as & and < so the name element
							// stays well-formed; course 12 named A&B gives A&amp;B - CourseID 12 -
							// followed by the time stamp.
							bufferedWriter.write("	<name>" + TextUtils.htmlEncode(courseName) + " - CourseID " + String.valueOf(courseID) + " - " + stringTime + "</name>"  + linesep );
							
							// Write styles
							bufferedWriter.write("	<Style id=\"StyleTeeCHull\">"  + linesep );
							// Each Style id defined here is referenced by a styleUrl with a
							// leading # in the placemarks below, so renaming a style means
							// renaming both places.
							bufferedWriter.write("		<PolyStyle>"  + linesep );
							bufferedWriter.write("			<color>ffffffff</color>"  + linesep );
							bufferedWriter.write("		</PolyStyle>"  + linesep );
							bufferedWriter.write("	</Style>"  + linesep );

							bufferedWriter.write("	<Style id=\"StyleFairway\">"  + linesep );
							bufferedWriter.write("		<PolyStyle>"  + linesep );
							bufferedWriter.write("			<color>ff00ff00</color>"  + linesep );
							bufferedWriter.write("		</PolyStyle>"  + linesep );
							bufferedWriter.write("	</Style>"  + linesep );
							
							bufferedWriter.write("	<Style id=\"StyleGreen\">"  + linesep );
							bufferedWriter.write("		<PolyStyle>"  + linesep );
							bufferedWriter.write("			<color>ff007800</color>"  + linesep );
							bufferedWriter.write("		</PolyStyle>"  + linesep );
							bufferedWriter.write("	</Style>"  + linesep );
							
							bufferedWriter.write("	<Style id=\"StyleBorder\">"  + linesep );
							bufferedWriter.write("		<LineStyle>"  + linesep );
							bufferedWriter.write("			<color>ff0000ff</color>"  + linesep );
							bufferedWriter.write("		</LineStyle>"  + linesep ); 
							bufferedWriter.write("		<PolyStyle>"  + linesep );
							bufferedWriter.write("			<color>FFFF0000</color>"  + linesep );
							// With fill off, only the LineStyle color is visible for the border
							// polygon.
							bufferedWriter.write("			<fill>0</fill>"  + linesep ); // NO FILL, keep it transparent
							bufferedWriter.write("		</PolyStyle>"  + linesep );
							bufferedWriter.write("	</Style>"  + linesep );
							
							bufferedWriter.write("	<Style id=\"StyleHazardBunker\">"  + linesep );
							bufferedWriter.write("		<PolyStyle>"  + linesep );
							bufferedWriter.write("			<color>ff14b4ff</color>"  + linesep );
							bufferedWriter.write("		</PolyStyle>"  + linesep );
							bufferedWriter.write("	</Style>"  + linesep );
							
							bufferedWriter.write("	<Style id=\"StyleHazardWater\">"  + linesep );
							bufferedWriter.write("		<PolyStyle>"  + linesep );
							bufferedWriter.write("			<color>ffff0000</color>"  + linesep );
							bufferedWriter.write("		</PolyStyle>"  + linesep );
							bufferedWriter.write("	</Style>"  + linesep );

							// Holes are loaded only after the header and styles are in the buffer;
							// an empty list yields a document with styles but no folders.
							ArrayList<CourseDataHoleObject> tempArrayListOfCourseDataHoleObjects = mDbHandler.getAllHolesData(courseID);
							
							// For all holes in course
							for (int i = 0; i < tempArrayListOfCourseDataHoleObjects.size(); i++) {

								// Each hole becomes one open Folder holding its tee hull, fairway,
								// green and border placemarks, followed by one placemark per
								// hazard.
								bufferedWriter.write("	<Folder>" + linesep);
								bufferedWriter.write("		<name>HoleID: " + tempArrayListOfCourseDataHoleObjects.get(i).getId() + "</name>" + linesep);
								bufferedWriter.write("		<open>1</open>" + linesep);

								bufferedWriter.write("		<Placemark>"  + linesep);
								bufferedWriter.write("			<name>Tee C Hull</name>"  + linesep);
								bufferedWriter.write("			<styleUrl>#StyleTeeCHull</styleUrl>"  + linesep);
								bufferedWriter.write("			<Polygon>"  + linesep);
								bufferedWriter.write("				<tessellate>1</tessellate>"  + linesep);
								bufferedWriter.write("				<outerBoundaryIs>"  + linesep);
								bufferedWriter.write("					<LinearRing>"  + linesep);
								bufferedWriter.write("						<coordinates>" + linesep);
								// All points go on one indented line after the opening tag, and
								// the linesep written before the closing tag ends that line.
								bufferedWriter.write("							");
								
								// Write coordinates (CHull)
								for(int j = 0; j < tempArrayListOfCourseDataHoleObjects.get(i).getTeeCHullGeoPoints().size(); j++){
									// Each point is written as longitude, latitude and altitude 0
									// with a trailing space, the order KML expects; a point at
									// longitude 11.9 and latitude 57.7 becomes 11.9,57.7,0 plus a
									// space. An empty point list leaves the element blank.
									bufferedWriter.write(tempArrayListOfCourseDataHoleObjects.get(i).getTeeCHullGeoPoints().get(j).getLongitude() + "," + tempArrayListOfCourseDataHoleObjects.get(i).getTeeCHullGeoPoints().get(j).getLatitude() + "," + "0 ");
								}
								bufferedWriter.write(linesep + "						</coordinates>"  + linesep);
								bufferedWriter.write("					</LinearRing>"  + linesep);
								bufferedWriter.write("				</outerBoundaryIs>"  + linesep);
								bufferedWriter.write("			</Polygon>"  + linesep);
								bufferedWriter.write("		</Placemark>" + linesep + linesep);
								
								bufferedWriter.write("		<Placemark>"  + linesep);
								bufferedWriter.write("			<name>Fairway</name>"  + linesep);
								bufferedWriter.write("			<styleUrl>#StyleFairway</styleUrl>"  + linesep);
								bufferedWriter.write("			<Polygon>"  + linesep);
								bufferedWriter.write("				<tessellate>1</tessellate>"  + linesep);
								bufferedWriter.write("				<outerBoundaryIs>"  + linesep);
								bufferedWriter.write("					<LinearRing>"  + linesep);
								bufferedWriter.write("						<coordinates>" + linesep);
								bufferedWriter.write("							");
								
								// Fairway coordinates are not exported, the polygon stays empty
								bufferedWriter.write(linesep + "						</coordinates>"  + linesep);
								bufferedWriter.write("					</LinearRing>"  + linesep);
								bufferedWriter.write("				</outerBoundaryIs>"  + linesep);
								bufferedWriter.write("			</Polygon>"  + linesep);
								bufferedWriter.write("		</Placemark>" + linesep + linesep);												
								
								bufferedWriter.write("		<Placemark>"  + linesep);
								bufferedWriter.write("			<name>Green</name>"  + linesep);
								bufferedWriter.write("			<styleUrl>#StyleGreen</styleUrl>"  + linesep);
								bufferedWriter.write("			<Polygon>"  + linesep);
								bufferedWriter.write("				<tessellate>1</tessellate>"  + linesep);
								bufferedWriter.write("				<outerBoundaryIs>"  + linesep);
								bufferedWriter.write("					<LinearRing>"  + linesep);
								bufferedWriter.write("						<coordinates>" + linesep);
									bufferedWriter.write("							");
								// Write coordinates (Green)
								for(int j = 0; j < tempArrayListOfCourseDataHoleObjects.get(i).getGreenGeoPoints().size(); j++){
									// Same longitude,latitude,0 format as the tee hull, read from
									// the hole's green points.
									bufferedWriter.write(tempArrayListOfCourseDataHoleObjects.get(i).getGreenGeoPoints().get(j).getLongitude() + "," + tempArrayListOfCourseDataHoleObjects.get(i).getGreenGeoPoints().get(j).getLatitude() + "," + "0 ");
								}
								bufferedWriter.write(linesep + "						</coordinates>"  + linesep);
								bufferedWriter.write("					</LinearRing>"  + linesep);
								bufferedWriter.write("				</outerBoundaryIs>"  + linesep);
								bufferedWriter.write("			</Polygon>"  + linesep);
								bufferedWriter.write("		</Placemark>" + linesep + linesep);
								
								bufferedWriter.write("		<Placemark>"  + linesep);
								bufferedWriter.write("			<name>Border</name>"  + linesep);
								bufferedWriter.write("			<styleUrl>#StyleBorder</styleUrl>"  + linesep);
								bufferedWriter.write("			<Polygon>"  + linesep);
								bufferedWriter.write("				<tessellate>1</tessellate>"  + linesep);
								bufferedWriter.write("				<outerBoundaryIs>"  + linesep);
								bufferedWriter.write("					<LinearRing>"  + linesep);
								bufferedWriter.write("						<coordinates>" + linesep);
									bufferedWriter.write("							");
								// Write coordinates (Border)
								for(int j = 0; j < tempArrayListOfCourseDataHoleObjects.get(i).getBorderGeoPoints().size(); j++){
									// Border points use the same format; the StyleBorder reference
									// above makes this polygon show as an outline.
									bufferedWriter.write(tempArrayListOfCourseDataHoleObjects.get(i).getBorderGeoPoints().get(j).getLongitude() + "," + tempArrayListOfCourseDataHoleObjects.get(i).getBorderGeoPoints().get(j).getLatitude() + "," + "0 ");
								}
								bufferedWriter.write(linesep + "						</coordinates>"  + linesep);
								bufferedWriter.write("					</LinearRing>"  + linesep);
								bufferedWriter.write("				</outerBoundaryIs>"  + linesep);
								bufferedWriter.write("			</Polygon>"  + linesep);
								bufferedWriter.write("		</Placemark>" + linesep + linesep);

								// Write hazards
								for (int k = 0; k < tempArrayListOfCourseDataHoleObjects.get(i).getHazards().size(); k++) { 

									bufferedWriter.write("		<Placemark>"  + linesep);
									// The name carries the hazard id and its raw numeric type, for
									// example Hazard - Id: 4 - Type:6, and the trailing indent
									// places the styleUrl written next on its own line.
									bufferedWriter.write("			<name>Hazard - Id: " + tempArrayListOfCourseDataHoleObjects.get(i).getHazards().get(k).getId() + " - Type:" + tempArrayListOfCourseDataHoleObjects.get(i).getHazards().get(k).getType() + "</name>" + linesep + "			");

									// Type 6 is water, every other hazard type is drawn as a bunker
									if (tempArrayListOfCourseDataHoleObjects.get(i).getHazards().get(k).getType() == 6) {
										bufferedWriter.write("<styleUrl>#StyleHazardWater</styleUrl>"  + linesep);
									} else {
										bufferedWriter.write("<styleUrl>#StyleHazardBunker</styleUrl>"  + linesep);
									}

									bufferedWriter.write("			<Polygon>"  + linesep);
									bufferedWriter.write("				<tessellate>1</tessellate>"  + linesep);
									bufferedWriter.write("				<outerBoundaryIs>"  + linesep);
									bufferedWriter.write("					<LinearRing>"  + linesep);
									bufferedWriter.write("						<coordinates>" + linesep + "							");

									// Write coordinates (Hazards)
									for(int l = 0; l < tempArrayListOfCourseDataHoleObjects.get(i).getHazards().get(k).getGeoPointArrayList().size(); l++){
										// Hazard outlines come from each hazard's own point list,
										// written in the same longitude,latitude,0 form as the
										// hole polygons.
										bufferedWriter.write(tempArrayListOfCourseDataHoleObjects.get(i).getHazards().get(k).getGeoPointArrayList().get(l).getLongitude() + "," + tempArrayListOfCourseDataHoleObjects.get(i).getHazards().get(k).getGeoPointArrayList().get(l).getLatitude() + "," + "0 ");
									}
									bufferedWriter.write(linesep + "						</coordinates>"  + linesep);
									bufferedWriter.write("					</LinearRing>"  + linesep);
									bufferedWriter.write("				</outerBoundaryIs>"  + linesep);
									bufferedWriter.write("			</Polygon>"  + linesep);
									bufferedWriter.write("		</Placemark>" + linesep);
									bufferedWriter.write(linesep);										
								}
								// The folder's closing tag and its line end are written
								// separately, so each hole's folder is followed by one CRLF.
								bufferedWriter.write("	</Folder>");
								bufferedWriter.write(linesep);										
							}
							
							bufferedWriter.write(linesep);
							bufferedWriter.write("</Document>"  + linesep );
							// The closing root tag is the only line written without a trailing
							// CRLF.
							bufferedWriter.write("</kml>");

							try {
								// Closing flushes the buffered text to the file, and the export
								// counts as successful only when this close succeeds.
								bufferedWriter.close();
								kmlWasExportedSuccessfully = true;
							} catch (IOException e) {
								Log.e(TAG, "Error while closing KML file: " + e);
							}
						}
					} else {
						Log.e(TAG, "Error while creating fileWriter: ");
					}
				} catch (IOException e) {
					// Write failures inside the inner try land here and leave the success flag
					// false.
					Log.e(TAG, "Error while doing something with raw log file: " + e);
				} finally {
					// Closes the writer whenever it was created, which releases the file after a
					// failed write; after a successful close this second close has no effect on a
					// BufferedWriter.
					if (bufferedWriter != null) {
						try {
							bufferedWriter.close();
						} catch (IOException e) {
							Log.e(TAG, "Error while closing KML file: " + e);
						}
					}
				}
			} catch (Exception e) {
				// Catches the IOException from createNewFile, and also runtime exceptions from the
				// writing block, such as from the hole query, after its finally has closed the
				// writer.
				Log.e(TAG, "Error while creating KML file: " + e);
			}
		} else {
			Log.e(TAG, "Can't find Storage");
		}

		// Reached on every path, because all exceptions were caught above, so the dialog is always
		// dismissed before the result Toast.
		progressWriteDataToFile.dismiss();
		// The Toast carries only the course id; the details of a failure are in the log under TAG.
		if (kmlWasExportedSuccessfully) {
			Toast.makeText(DebugListCoursesActivity.this, "CourseId: " + courseID + " KML was exported successfully!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(DebugListCoursesActivity.this, "Error while exporting CourseId: " + courseID + ". Check LogCat!", Toast.LENGTH_LONG).show();
		}
	}

}
