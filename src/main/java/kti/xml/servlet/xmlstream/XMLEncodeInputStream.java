/*
 * Filters a byte stream so that each '<' not followed by a listed element name comes out as the
 * four bytes &lt;. The constructor fills a ring buffer with up to 63 bytes; each read then takes
 * one byte and pulls one more from the source, keeping a fixed lookahead window. On '<',
 * shouldNotBeEncoded scans the whole window through the buffer's copy cursor and compares its
 * leading name with the list. The three bytes after '&' wait in specialMode and are returned
 * before any further input.
 */
package kti.xml.servlet.xmlstream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Filter of character input stream which encodes '<' back to the entity &lt;
 * unless it starts one of the given XML elements.
 */
public class XMLEncodeInputStream extends FilterInputStream {

	int[] specialMode = new int [3];
	CircularByteBuffer circBuffer = new CircularByteBuffer(1024);
	Vector XMLElementVector;

	public XMLEncodeInputStream (InputStream is,Vector XMLElements) { 
		super (is);
		
		XMLElementVector = XMLElements;
		
		//fill circular buffer
		int b;
		
		// IOException during priming counts as end of input, so a failing source just leaves the
		// window short.
		try{
			for (int i=0;i<63;i++){
				
				try {
					b = super.read ();
				}catch (IOException e){
					b = -1;
				}
				
				if (b==-1)
					break;
					
				circBuffer.write ( (byte) b);
			};
		}catch (CircularBufferFullException e){
			System.out.println ("Internal XML Input Stream error.");
			e.printStackTrace ();
		};

		// Required: the array starts as zeros, and any value above -1 in slot 0 would be returned
		// as pending output.
		specialMode[2] = -1;
		specialMode[1] = -1;
		specialMode[0] = -1;

	};


	public void fillCircBuffer () throws IOException, CircularBufferFullException {
		int b = super.read ();
			
		if (b!=-1)
			circBuffer.write( (byte) b);
		return;	
	}


	public int read () throws IOException {	

		int res;

		// look in the special buffer:
		if (specialMode[0]>-1){
			res = specialMode[0];
			
			specialMode[0]=specialMode[1];
			specialMode[1]=specialMode[2];
			specialMode[2]=-1;

			return res;
		};

		res = circBuffer.read();

		try {
			// Pulling one byte after each byte taken keeps the window at 63 bytes until the source
			// ends, after which it drains down to empty.
			fillCircBuffer ();
		}catch (CircularBufferFullException e){
			System.out.println ("XMLEncodeInputStream internal error.");
			e.printStackTrace ();
		};

		//shall we expect new tag?
		char c = (char) res;
		// At end of input res is -1, which casts to a char other than '<', so -1 passes through
		// unchanged.
		if ( (c=='<') && (!shouldNotBeEncoded()) ){
			//we should return
			specialMode[0] = 'l';
			specialMode[1] = 't';
			specialMode[2] = ';';
			res = '&';
		};

		return res;

	};


	public int read (byte b[], int off, int len) throws IOException {
		if (len <= 0) {
			return 0;
		}
		int c = read ();
		if (c == -1) {
			return -1;
		}
		b[off] = (byte) c;

		int i = 1;
		// Only an IOException on the first byte propagates; a later one ends the loop and returns
		// the count gathered so far.
		try {
			for (; i < len ; i+=1) {
				c=read ();
				if (c == -1) {
					return i;
				}
				if (b != null) {
					b[off+i] = (byte) c;
				}
			}
		} catch (IOException ee) { }
		return i;

	};


	public boolean shouldNotBeEncoded (){

		// The '<' was already consumed, so the scan starts at the byte right after it.
		circBuffer.copyReset ();
		int c = circBuffer.bytesToCopy ();
		byte b[] = new byte[c];
		int bi;
		
		for (int i=0;i < c;i+=1){
			bi = circBuffer.copy ();
			
			if (bi==-1)
				break;
			
			b[i] = (byte) bi;
		};

		// Decoded with the platform default charset.
		String s = new String (b);
		int indSpace = s.indexOf (' ');
		int indGreater = s.indexOf ('>');
		
		//a missing character must not limit the element name
		if (indSpace==-1) indSpace = Integer.MAX_VALUE;
		if (indGreater==-1) indGreater = Integer.MAX_VALUE;
		
		// E.g. a window "br/>text" is cut to "br/", then the slash removal below leaves "br"; with
		// neither character present the whole window is used.
		int ind = Math.min (Math.min (indSpace, indGreater), s.length ());
		s = s.substring (0,ind);

		//remove leading and trailing slash...
		if (s.startsWith ("/"))
			s = s.substring (1,s.length ());
		if (s.length () > 0 && s.charAt (s.length ()-1)=='/')
			s = s.substring (0,s.length ()-1);
			
		boolean result = false;
		for (int i=0;i<XMLElementVector.size ();i++){
			if (s.equalsIgnoreCase ( (String)XMLElementVector.elementAt (i) )){
				result = true;
				break;
			};
		};

		return result;
		
	};


}
