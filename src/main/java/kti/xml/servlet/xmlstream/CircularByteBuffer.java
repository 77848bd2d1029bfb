/*
 * Byte ring buffer with three cursors: a write cursor, a read cursor that consumes bytes, and a
 * copy cursor that scans ahead from the read cursor without removing anything. One slot always
 * stays empty, so equal read and write positions mean empty, and usable capacity is bufferSize
 * minus one. All cursors start at 0.
 */
package kti.xml.servlet.xmlstream;

/**
 * Implementation of the circular buffer of bytes.
 */
public class CircularByteBuffer {
	
	public byte[] buffer;
	public int bufferSize=256;		//the size of buffer
									//is stored here

	public int currReadPointer;
	public int currWritePointer;
	/**
	 * Peek cursor: copyReset moves it to the read cursor, and read advances it together with the
	 * read cursor when the two coincide, so it never falls behind unread data.
	 */
	public int currCopyPointer;

	//
	// Constructor
	public CircularByteBuffer(){
		buffer = new byte [bufferSize];
		return;
	}

	/**
	 * bufSize replaces the 256 set by the field initializer before the array is sized.
	 */
	public CircularByteBuffer(int bufSize){
		bufferSize = bufSize;
		buffer = new byte [bufferSize];
		return;
	}

	//
	// Number of bytes to copy...
	//
	public int bytesToCopy(){
		if (currWritePointer>=currCopyPointer)
			return (currWritePointer-currCopyPointer);
		else
			return (bufferSize-currCopyPointer+currWritePointer);
	}

	//
	// Number of bytes to read...
	//
	public int bytesToRead(){
		// Wrapped case, e.g. bufferSize 8, read at 6, write at 2: 8-6+2 gives 4 unread bytes.
		if (currWritePointer>=currReadPointer)
			return (currWritePointer-currReadPointer);
		else
			return (bufferSize-currReadPointer+currWritePointer);
	}

	//
	//	copy next byte from the buffer
	//
	public int copy(){
	
		if (bytesToCopy()==0)
			return (-1);
		else {
			byte b  = buffer[currCopyPointer];
			currCopyPointer++;
			if (currCopyPointer == bufferSize)
				currCopyPointer = 0;
			// Masking with 0xFF turns a byte into 0..255, so -1 stays free as the nothing-left
			// signal.
			return b & 0xFF;
		}
	}

	//
	// reset copy pointer
	//
	public void copyReset(){
		currCopyPointer = currReadPointer;
		return;
	}

	//
	//	read byte from the buffer
	//
	public int read(){
		if (bytesToRead()==0)
			return (-1);
		else{
			byte b  = buffer[currReadPointer];
			
			if (currReadPointer==currCopyPointer){
				currReadPointer++;
				currCopyPointer++;
				if (currReadPointer == bufferSize)
					currReadPointer = 0;
				if (currCopyPointer == bufferSize)
					currCopyPointer = 0;
			}else{
				currReadPointer++;
				if (currReadPointer == bufferSize)
					currReadPointer = 0;
			}
			return b & 0xFF;
		}
	}

	//
	//	write byte to the buffer
	//
	public void write(byte b)throws CircularBufferFullException{
		// Full at bufferSize-1 unread bytes: with 256 slots the 256th write throws, and a buffer
		// of size 1 accepts no byte at all.
		if (bytesToRead()==bufferSize-1)
			throw new CircularBufferFullException("Circular Buffer Size Exceeded!");
		else{
			buffer[currWritePointer]=b;
			currWritePointer++;
			if (currWritePointer==bufferSize)
				currWritePointer=0;
		}
	}
}
