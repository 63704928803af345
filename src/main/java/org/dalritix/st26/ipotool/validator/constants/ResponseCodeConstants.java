/*
 * Holds the status codes and status texts shared by the validator as constants, and the private
 * constructor stops instances from being made.
 */
package org.dalritix.st26.ipotool.validator.constants;

import java.net.HttpURLConnection;

public class ResponseCodeConstants {

	/**
	 * Success is reported as 202 Accepted, not 200.
	 */
	public static final int HTTP_SUCCESS_CODE 				= HttpURLConnection.HTTP_ACCEPTED; // 202
	public static final int HTTP_NOT_FOUND 					= HttpURLConnection.HTTP_NOT_FOUND; // 404
	public static final int HTTP_INTERNAL_SERVER_ERROR 		= HttpURLConnection.HTTP_INTERNAL_ERROR; // 500
	/**
	 * Codes 501 and 502 are derived by adding to 500 and used here for file-move and
	 * directory-creation failures.
	 */
	public static final int HTTP_ERROR_MOVING_FILE 			= HTTP_INTERNAL_SERVER_ERROR+1; //501
	public static final int HTTP_ERROR_CREATING_DIRECTORY 	= HTTP_INTERNAL_SERVER_ERROR+2; //502
	public static final int HTTP_CODE_BAD_REQUEST 			= HttpURLConnection.HTTP_BAD_REQUEST; // 400
	public static final String VALID_TAG						= "VALID";
	public static final String INVALID_TAG					= "INVALID";
	public static final String DTD_FAILED_TAG			= "-dtdFailed";
	public static final String STATUS_FILE_RUNNING			= "RUNNING";
	public static final String STATUS_FILE_FINISHED			= "FINISHED";
	public static final String STATUS_FILE_NOTFOUND			= "NOT_FOUND";
	public static final String STATUS_FILE_VERIFICATION_ID_ERROR = "VERIFICATION_ID_ERROR";

	
	private ResponseCodeConstants() {}
	
}
