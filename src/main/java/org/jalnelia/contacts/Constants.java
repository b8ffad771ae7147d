/*
 * Shared constants: a log tag, intent extra keys, colors, message codes for the IncomingHandler,
 * the request code for file import, and two port numbers.
 */
package org.jalnelia.contacts;

public interface Constants {
	
	String TAG			= "contacts";
	String CATEGORY		= "contacts";
	String SEPPARATOR	= "⇌";
	String FILE	= "FILE";
	
	int WHITE				= 0xFFFFFFFF;
	int BLACK				= 0xFF000000;
	int RED					= 0xFFFF0000;
	int BUFFER_SIZE			= 8192;
	float CORNER_RADIUS		= 0f;
	
	String FILE_REQUEST = "FILE_REQUEST";
	
	/**
	 * These are what codes for messages posted to IncomingHandler, for example EXPORT from the
	 * export menu item; no value in this interface repeats.
	 */
	int CONTACT_COUNT 				= 1000;
	int CONTACT_SIZE 				= 1001;
	int CONTACT_REMOVE 				= 1002;
	int CONTACT_SELECTED 			= 1003;
	int CONTACT_MARK_EMPTY_CONTACTS = 1004;
	int EXPORT 						= 1005;
	int REFRESH 					= 1006;
	int DELETE_SELECTED_CONTACTS 	= 1007;
	int IMPORT_CONTACTS			 	= 1008;
	int MARK_ALL_CONTACTS 			= 1009;
	int UNMARK_ALL_CONTACTS 		= 1010;
	int REFRESH_ALL 				= 1011;
	int REFRESH_ADAPTER 			= 1012;
	
	int ENABLE_WIFI_COPY 			= 10017;
	int WIFI_IMPORTED				= 10018;
	
	/**
	 * Request code passed to startActivityForResult and matched in Contacts.onActivityResult.
	 */
	int IMPORT_FILE_REQUEST			= 10000; 
	
	int SEND_CONTACT_DATA			= 10016;
	int RESET_WIFI_DIALOG			= 10015;
	int ADD_WIFI_DESTINATION		= 10014;
	int TRANSFER					= 10013; 
	
	String PHONENUMBERS = "Phonenumbers";
	String EMAILS = "Emails";
	
	int EXCHANGE_PORT = 42112;
	int PORT = 42111;
}
