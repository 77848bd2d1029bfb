/*
 * Stores values in a Hashtable wrapped as ServletCacheElement records and treats an entry as stale
 * once it has been read more than maxHits times or is older than maxTime milliseconds. The three
 * synchronized getters first purge stale entries, then raise the hit count of the entry they
 * return. A limit of -1 means unlimited and is stored as the type's MAX_VALUE; the limit getters
 * turn it back into -1.
 */
package kti.xml.servlet.cache;

import java.util.Enumeration;
import java.util.Hashtable;

import kti.xml.servlet.utils.ExceptionHandler;

public class ServletCache extends Hashtable {

  private int maxHits;

  private long maxTime;

  private boolean activeCache = true;

  public ServletCache() {
    this(Integer.MAX_VALUE, 60000);
  }

  /**
   * maxTime is in milliseconds here, whereas setMaxTime takes seconds.
   */
  public ServletCache(int maxHits, long maxTime) {
    setMaxHits(maxHits);
    if (maxTime == -1)
      this.maxTime = Long.MAX_VALUE;
    else
      this.maxTime = maxTime;
  }

  public ServletCache(long maxTime) {
    this(Integer.MAX_VALUE, maxTime);
  }

  public synchronized boolean containsKey(Object key) {
    if (super.containsKey(key)) {
      ServletCacheElement ce = (ServletCacheElement) super.get(key);
      // The strict comparisons make an entry look absent one step before get stops returning it:
      // with maxHits 3, containsKey turns false once hits reach 3, while get still serves that
      // fourth read.
      return ((ce.numberOfHits < maxHits) && (ce.getLiveTime() < maxTime));
    } else {
      return false;
    }
  }

  public void expireCache() {
    super.clear();
  }

  public Object expireElement(Object key) {
    return super.remove(key);
  }

  public synchronized Object get(Object key) {
    // remove expired elements from the collection
    removeExpiredElements();

    if (super.containsKey(key)) {
      ServletCacheElement ce = (ServletCacheElement) super.get(key);
      if ((ce.numberOfHits <= maxHits) && (ce.getLiveTime() <= maxTime)) {
        ce.numberOfHits++;
        return ce.contents;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public synchronized Object getContentType(Object key) {
    // remove expired elements from the collection
    removeExpiredElements();

    if (super.containsKey(key)) {
      ServletCacheElement ce = (ServletCacheElement) super.get(key);
      if ((ce.numberOfHits <= maxHits) && (ce.getLiveTime() <= maxTime)) {
        ce.numberOfHits++;
        return ce.contentType;
      } else {
        // Missing or stale keys yield this marker string instead of null.
        return "servlet/error-in-cache";
      }
    } else {
      return "servlet/error-in-cache";
    }
  }

  public synchronized Object getEncoding(Object key) {
    // remove expired elements from the collection
    removeExpiredElements();

    if (super.containsKey(key)) {
      ServletCacheElement ce = (ServletCacheElement) super.get(key);
      if ((ce.numberOfHits <= maxHits) && (ce.getLiveTime() <= maxTime)) {
        ce.numberOfHits++;
        return ce.encoding;
      } else {
        // Missing or stale keys fall back to this encoding name.
        return "ISO8859_1";
      }
    } else {
      return "ISO8859_1";
    }
  }

  public int getMaxHits() {
    return ((maxHits == Integer.MAX_VALUE) ? -1 : maxHits);
  }

  public long getMaxTime() {
    // Converts back to seconds and truncates, so a 1500 ms limit reports 1.
    return ((maxTime == Long.MAX_VALUE) ? -1 : maxTime / 1000);
  }

  public boolean isCacheActive() {
    return activeCache;
  }

  private void removeExpiredElements() {
    Enumeration enums = keys();
    while (enums.hasMoreElements()) {
      Object key = enums.nextElement();
      ServletCacheElement ce = (ServletCacheElement) super.get(key);

      // Uses the same thresholds as get, inverted: removal starts once hits exceed maxHits or age
      // exceeds maxTime.
      if ((ce.numberOfHits > maxHits) || (ce.getLiveTime() > maxTime)) {
        expireElement(key);
      }
    }
  }

  public void setCacheActive() {
    activeCache = true;
  }

  public void setCacheInactive() {
    activeCache = false;
    // Deactivating also empties the cache, and subPut stores nothing until setCacheActive is
    // called.
    expireCache();
  }

  public void setMaxHits(int maxHits) {
    if (maxHits == -1)
      this.maxHits = Integer.MAX_VALUE;
    else
      this.maxHits = maxHits;
  }

  public void setMaxTime(long maxTime) {
    if (maxTime == -1)
      this.maxTime = Long.MAX_VALUE;
    else
      this.maxTime = maxTime * 1000;
  }

  public synchronized Object subPut(Object key, Object value) throws NullPointerException {
    if (value != null)
      if (value.getClass().getName().equals("tdls.cache.ServletCacheElement")) {
        ExceptionHandler.debugInfo("Java Bug ! (but catched appropriately by the TDLServlet)");
        return null;
      }

    if (!activeCache)
      return null;
    // A new element restarts both the hit count and the age, even when the key already existed;
    // the value returned is the previous element, not its contents.
    ServletCacheElement ce = new ServletCacheElement(value, 0, System.currentTimeMillis());
    return super.put(key, ce);
  }

  public synchronized Object subPut(Object key, Object value, String contentType, String encoding) throws NullPointerException {
    if (value != null)
      if (value.getClass().getName().equals("tdls.cache.ServletCacheElement")) {
        ExceptionHandler.debugInfo("Java Bug ! (but catched appropriately by the TDLServlet)");
        return null;
      }

    if (!activeCache)
      return null;
    ServletCacheElement ce = new ServletCacheElement(value, 0, System.currentTimeMillis(), contentType, encoding);
    return super.put(key, ce);
  }
}
