/*
 * Checked exception that CircularByteBuffer.write throws when no usable slot is left.
 */
package kti.xml.servlet.xmlstream;

/**
*	Exception to be thrown when the buffer is full...
*/
public class CircularBufferFullException extends Exception {

	public CircularBufferFullException(String s){
		super(s);
	}
}
