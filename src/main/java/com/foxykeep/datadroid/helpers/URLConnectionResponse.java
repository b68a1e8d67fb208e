package com.foxykeep.datadroid.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Reads the status, headers and whole body of an HttpURLConnection into fields, so the connection
 * can be closed right away.
 */
public class URLConnectionResponse{
	
	/** The Constant TAG. */
	public static final String TAG = "URLConnectionResponse";

	/** The Constant LINE_BREAK. */
	public static final String LINE_BREAK = "\n";
	
	/** The response message. */
	public String responseMessage;
	
	/** The response code. */
	public int responseCode;
	
	/** The response header. */
	public Map<String, List<String>> responseHeader;
	
	/**
	 * Instantiates a new uRL connection response.
	 *
	 * @param message the message
	 * @param code the code
	 */
	public URLConnectionResponse(String message, int code){
		responseMessage = message;		
		responseCode = code;
	}
	
	/**
	 * Instantiates a new uRL connection response.
	 *
	 * @param conn the conn
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public URLConnectionResponse(HttpURLConnection conn) throws IOException{
		try {
			try {
				// If the retry also fails, its IOException propagates to the caller.
				responseCode = conn.getResponseCode();
			} catch (IOException e) {
				// Retry to get the response code from the connection as sometimes
				// the call above can fail
				responseCode = conn.getResponseCode();
			}
			responseHeader = conn.getHeaderFields();
			Log.d(TAG, "ResponseCode " + responseCode ) ;
		
			InputStream inSt;
			try {
				// getInputStream throws for error statuses. The body then comes from
				// getErrorStream, which may be null.
				inSt = conn.getInputStream();
			} catch (IOException e) {
				inSt = conn.getErrorStream();
			}
			if (inSt == null) {
				responseMessage = "";
				return;
			}
	
			InputStream in = decompressStream(inSt);
			
			responseMessage = 
					getString(in, new StringBuilder());
		} finally {
			// Runs on every path, including the early return when no stream exists.
			conn.disconnect();
		}
	}

	/**
	 * Gets the string.
	 *
	 * @param inputStream the input stream
	 * @param strBuilder the str builder
	 * @return the string
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private String getString(InputStream inputStream, final StringBuilder strBuilder) throws IOException {
		// Uses the platform default charset.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

		String line = null;
		while ((line = reader.readLine()) != null) {
			strBuilder.append(line).append(LINE_BREAK);
		}

		// Lines are rejoined with "\n" and the trailing one is dropped, so lines "a" and "b" give
		// "a\nb".
		if (strBuilder.length() != 0) {
			strBuilder.setLength(strBuilder.length() - 1);
		}

		return strBuilder.toString();
	}
	
	/**
	 * Decompress stream.
	 *
	 * @param input the input stream
	 * @return the input stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
    public static InputStream decompressStream(InputStream input) throws IOException {
        // Peeks at two bytes, since 0x1f 0x8b is the gzip header. A short read, including an empty
        // stream, is treated as plain data.
        PushbackInputStream pb = new PushbackInputStream( input, 2 );
        byte [] signature = new byte[2];
        int len = pb.read( signature );
        // Push back only the bytes actually read
        if( len > 0 )
            pb.unread( signature, 0, len );
        if( len == 2 && signature[ 0 ] == (byte) 0x1f && signature[ 1 ] == (byte) 0x8b ) 
            return new GZIPInputStream( pb );
        else 
            return pb;
    }
}
