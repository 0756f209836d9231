package com.elvofen.caddieon.items;

import java.util.List;

public class ClubsServerReplyItem{

	// to store the data received from the server
	private String mHttpResponse;
	private List<ClubItem> mClubsList;
	
	/**
	 * @param httpResponse the http response from the server
	 * @param clubsList the list of clubs
	 */
	public ClubsServerReplyItem(String httpResponse, List<ClubItem> clubsList){
		mHttpResponse = httpResponse;
		mClubsList = clubsList;
	}

	public String getHttpResponse(){
		return mHttpResponse;
	}
	
	public List<ClubItem> getClubsList(){
		return mClubsList;
	}
	
}
