/*
 * Holds one cached value with its hit count, creation time in milliseconds, content type and
 * encoding; all fields are public and the cache updates them directly.
 */
package kti.xml.servlet.cache;

public class ServletCacheElement {

    public Object contents;

    public int numberOfHits;

    public long setTime;

    public String contentType;

    public String encoding;

    public ServletCacheElement(Object contents, int numberOfHits, long setTime) {
        this.contents = contents;
        this.numberOfHits = numberOfHits;
        this.setTime = setTime;

        // default content type and encoding of internal servlet data
        contentType = "servlet/internal";
        encoding = "ISO8859_1";
    }

    public ServletCacheElement(Object contents, int numberOfHits, long setTime, String contentType, String encoding) {
        this.contents = contents;
        this.numberOfHits = numberOfHits;
        this.setTime = setTime;
        this.contentType = contentType;
        this.encoding = encoding;
    }

    public long getLiveTime() {
        // Age in milliseconds since setTime, measured against the current clock on every call.
        return (System.currentTimeMillis() - setTime);
    }
}
