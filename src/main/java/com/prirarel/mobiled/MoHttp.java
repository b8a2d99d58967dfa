/*
 * Fetches a URL on a background thread and reduces the HTML reply to the text of the first
 * paragraph that opens with a left-aligned p tag. It then passes that text, or an error message,
 * to the display's httpComplete. get stores the URL and display in fields that run reads later, so
 * a second get made before run opens its connection would replace the URL it opens.
 */
package com.prirarel.mobiled;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

public class MoHttp implements Runnable {
	MoDisplayBase display;
	String url;
	
	static {
		CalraRel.classLoaded("com.prirarel.mobiled.MoHttp");
	}
	
	public MoHttp() {
	}
	
	public void get(String url, MoDisplayBase display) {
		this.url = url;
		this.display = display;
		Thread thr = new Thread(this);
		
		try {
			// If the thread cannot start, the display gets the error text at once and run never
			// executes.
			thr.start();
		} catch (Exception e) {
			display.httpComplete("Unable to fetch information");
		}
	}
	
	public void run() {
		HttpConnection c = null;
		InputStream is = null;
		String res = null;
		
		try {
			// A URL whose connection is not an HttpConnection fails this cast with a
			// ClassCastException, which lands in the generic Exception branch below.
			c = (HttpConnection)Connector.open(url);
			int rc = c.getResponseCode();
			
			if (rc != HttpConnection.HTTP_OK) {
				res = "Service currently unavailable, please try later";
			} else {
				is = c.openInputStream();
				// openMatched and closeMatched count how many leading characters of tag1 and tag2
				// the most recent input has matched.
				int ch = 0, openMatched = 0, closeMatched = 0;
				boolean inBody = false, readingTag = false, responseParsed = false;
				StringBuffer response = new StringBuffer();
				String tag1 = "<p align=\"left\">", tag2 = "</p>";
				while ((ch = is.read()) != -1 && !responseParsed) {
					// Text is collected only from the character after the opening tag. Inner tags
					// are dropped and each closing '>' becomes a newline, so the final "</p>" also
					// adds one newline before the loop stops.
					if (inBody && !responseParsed) {
						if (ch == '<')
							readingTag = true;
						
						if (!readingTag)
							response.append((char)ch);
						else if (ch == '>') {
							readingTag = false;
							response.append('\n');
						}
					}
						
					if (!inBody) {
						// On a mismatch the count restarts at 1 if this character can begin the
						// tag, otherwise at 0.
						if (tag1.charAt(openMatched) == ch)
							openMatched++;
						else if (tag1.charAt(0) == ch)
							openMatched = 1;
						else
							openMatched = 0;
						
						if (openMatched == tag1.length())
							inBody = true;
					}
					
					// stop once "</p" has been seen
					if (inBody) {
						if (tag2.charAt(closeMatched) == ch)
							closeMatched++;
						else if (tag2.charAt(0) == ch)
							closeMatched = 1;
						else
							closeMatched = 0;
						
						if (closeMatched == tag2.length())
							responseParsed = true;
					}
				}
				
				// replace &nbsp; entities with spaces
				for (int i = 0; i <= response.length()-6; i++)
					if (response.charAt(i) == '&' && 
							response.charAt(i+1) == 'n' && 
							response.charAt(i+2) == 'b' && 
							response.charAt(i+3) == 's' && 
							response.charAt(i+4) == 'p' && 
							response.charAt(i+5) == ';') {
						// Six characters become one space, e.g. "a&nbsp;b" becomes "a b".
						response.delete(i, i+6);
						// The buffer is now five characters shorter. The loop bound is recomputed
						// on each pass, so the scan goes on right after the inserted space.
						response.insert(i, ' ');
					}
				
				res = "Powered by app.example\n" + response;
			}
		} catch (IOException e) {
			res = "Unable to connect to the service";
		} catch (Exception e) {
			res = "Service unavailable due to an error";
		} finally {
			// The stream is closed before the connection. Close failures are ignored, so
			// httpComplete is still reached.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {}
			
			try {
				if (c != null)
					c.close();
			} catch (IOException e) {}
		}
		
		// Runs on the worker thread, with res holding either the parsed text or one of the error
		// texts.
		display.httpComplete(res);
	}
	
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("com.prirarel.mobiled.MoHttp");
	}
	
	public static void staticSuperCleaningRoutine() {}
}
