package kti.xml.servlet.template;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipFile;

import kti.xml.servlet.cache.ServletCache;
import kti.xml.servlet.properties.PropertyTable;
import kti.xml.servlet.tags.XMLTag;
import kti.xml.servlet.utils.AcceptedTagList;
import kti.xml.servlet.utils.ExceptionHandler;
import kti.xml.servlet.utils.Functions;
import kti.xml.servlet.utils.MethodInvocation;
import kti.xml.servlet.utils.PropertyLoadException;

import org.w3c.dom.Document;

import tdls.constants.Constants;
import tdls.db.dbCachedCore;
import tdls.db.dbPropertyReader;
import tdls.db.dbSQLCache;
import tdls.prefetch.Prefetcher;
import tdls.template.ZipPresentationContainer;

import wisdom.xml.db.DB;
import wisdom.xml.file.Condition;
import wisdom.xml.file.XMLFile;
import wisdom.xml.file.ZIPFile;

public class Template {
    public PropertyTable    templateProperties = new PropertyTable();
    public dbSQLCache        dbSQLCacheInstance;
    public dbPropertyReader  dbPRInstance = new dbPropertyReader();
    public dbCachedCore      dbCCInstance;

    private boolean   isPropLoadedFlag = false;
    private boolean   mappingsNotLoaded = true;

    // this holds XMLTag spawned persistent objects
    private Hashtable persistentObjectCollection = new Hashtable();

    //cache of loaded template file contents, keyed by file name
    private ServletCache      loadedFiles = new ServletCache(86400000L);

    private Prefetcher prefetcher;

    //this holds the pid/zip file name mappings for all zip files
    //in the templates directory
    private Hashtable pid2ZipMappings = new Hashtable();

    //this holds the fid to path mappings for all folders in the templates directory
    private Hashtable fid2PathMappings = new Hashtable();

    //constructor
    public Template(AcceptedTagList tc, dbSQLCache db) {
        dbSQLCacheInstance = db;
        createPersistentObjects(tc);
        dbCCInstance = new dbCachedCore(dbSQLCacheInstance);

    }

    public PropertyTable cloneTemplateProperties() {
        return templateProperties.cloneProperties();
    }
    //factory method for persistent objects

    protected void createPersistentObjects(AcceptedTagList tagCollection) {
        Enumeration e = tagCollection.elements();

        while (e.hasMoreElements()) {
            MethodInvocation mI = (MethodInvocation) e.nextElement();

            if (mI.isPersistent) {
                try {
                    Class    cl  = Class.forName(mI.className);
                    XMLTag xml = (XMLTag) cl.newInstance();

                    xml.setTagCollection(tagCollection);
                    xml.setTemplate(this);
                    persistentObjectCollection.put(mI.className, xml);
                } catch (Exception ex) {
                    ExceptionHandler.handleException(ex, "create pers objects");
                }
            }
        }
    }

    public void expireFileFromCache(String fileName) {
        loadedFiles.remove(fileName);
    }

    public void expireTemplateCache() {
        loadedFiles.expireCache();
    }

    /**
     * Generate all folders in a tree structure recursively
     */
    public void generateFoldersTree(String rootDir, Vector v) {
        File     sDir    = new File(rootDir);
        String[] subdirs = sDir.list();



        v.addElement(rootDir);

        for (int i = 0; i < subdirs.length; i++) {
            String lName = rootDir + File.separator + subdirs[i];
            File   tmp   = new File(lName);

            if (tmp.isDirectory()) {
                generateFoldersTree(lName, v);
            }
        }
    }

    /**
     * Generate all zip files from a tree structure recursively
     */
    public void generateZipFoldersTree(String rootDir, Vector v) {
        File     sDir    = new File(rootDir);
        String[] subdirs = sDir.list();

        for (int i = 0; i < subdirs.length; i++) {
            String lName = rootDir + File.separator + subdirs[i];
            File   tmp   = new File(lName);

            if (tmp.isDirectory()) {
                generateZipFoldersTree(lName, v);
            }
            else {
                if (subdirs[i].endsWith(".zip")) {
                    v.addElement(lName);
                }
            }
        }

    }

    /*
     * Get input stream based on a file name
     * <p>
     * @param fileName - a string representing the file name
     *
     * <p> @return the file as input stream. The inputs stream
     * should be properly cleaned up (with a call to close())
     */
    public InputStream getFileStream(String fileName) throws ServerUnaccessibleException {
        String fileContents = "";

        if (loadedFiles.containsKey(fileName)) {
            fileContents = (String) loadedFiles.get(fileName);
        } else {
            fileContents  = getStringFromUrl(templateProperties.getProperty("TEMPLATE_LOCATION") + fileName);

            if (isFileCacheable(fileContents) && isTemplateCacheActive()) {
                loadedFiles.subPut(fileName, fileContents);
            }
        }

        return (new ByteArrayInputStream(fileContents.getBytes()));

    }

    //returns 0 if not found
    public int getFolderID(String folderName) {
        Enumeration en = fid2PathMappings.keys();

        while (en.hasMoreElements()) {
            String id = (String) en.nextElement();

            if (((String) fid2PathMappings.get(id)).equals(folderName)) {
                return Functions.string2Int(id);
            }
        }

        return 0;

    }

    /**
     * Return the number if keys (or elements) stored in the cache
     *
     * <p> @return the size of the cache
     */
    public int getNoOfKeys() {
        return loadedFiles.size();
    }

    public String getPathToFolder(String id) {
        return (String) fid2PathMappings.get(id);
    }

    /**
     * <p>Returns an instance of a persistent Object given an XMLTag class name.
     *
     * <p>@param className - a String containing the name of the class which
     * spawned the persistent object
     *
     * <p>@return an XMLTag persistent object; MUST be cast to the actual class name
     */
    public XMLTag getPersistentObject(String className) {
        return (XMLTag) persistentObjectCollection.get(className);
    }

    //returns -1 if not found
    public int getPid4XPid(int xpid) {
        ZipPresentationContainer zpc = (ZipPresentationContainer) pid2ZipMappings.get(Functions.int2String(xpid));

        if (zpc == null) {
            return -1;
        }

        return Functions.string2Int(zpc.pid);
    }

    public Vector getPidsForZip(String fileName) {
        Vector v = new Vector();

        Enumeration en = pid2ZipMappings.keys();

        while (en.hasMoreElements()) {
            ZipPresentationContainer zpc = (ZipPresentationContainer) pid2ZipMappings.get(en.nextElement());

            if (zpc.fileName.equals(fileName)) {
                v.addElement(zpc);
            }
        }

        return v;
    }

    public Prefetcher getPrefetcher() {
        return prefetcher;
    }

    /**
     * Get a collection of all template properties
     *
     */
    public Enumeration getPropertyKeysT() {
        return templateProperties.getPropertyKeys();
    }

    /**Get the origin of a property.
    *
     * @param o Name of property
    */
    public int getPropertyOrigin(Object o) {
        return templateProperties.getPropertyOrigin(o);
    }

    /**Get property from template properties
    *
     * @param o Name of property
    */
    public Object getPropertyT(Object o) {
        return templateProperties.getProperty(o);
    }

    //method to get String representation of an URL.
    private String getStringFromUrl(String urlAddress)
                        throws ServerUnaccessibleException {
        try {
            URL url = new URL(urlAddress);
            URLConnection conn = url.openConnection();
            conn.getContentType();
            InputStream is = conn.getInputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];

            int k = 0;

            try {
                while ( ( k = is.read(b)) >= 0) {
                  bos.write(b, 0, k);
                }
            } finally {
                is.close();
            }

            b = bos.toByteArray();

            //remove HTTP wrapper
            String st = new String(b);
            if (st.startsWith("HTTP")) {
                int i = st.indexOf("\n\n");
                int j = st.indexOf("\r\n\r\n");
                int u = st.indexOf("\n\r\n\r");
                int l = st.indexOf("\r\r");
                if (i==-1 && j==-1 && u==-1 && l==-1) {
                    return st;
                }
                if (i == -1) i = Integer.MAX_VALUE;
                if (j == -1) j = Integer.MAX_VALUE;
                if (u == -1) u = Integer.MAX_VALUE;
                if (l == -1) l = Integer.MAX_VALUE;
                int m = Math.min(Math.min(i, j), Math.min(u, l));
                if (m == i || m == l) {
                    st = st.substring(m + 2);
                } else {
                    st = st.substring(m + 4);
                }

            }
            return st;

        }
        catch (Exception e) {
            throw new ServerUnaccessibleException("Cannot connect to template server");
        }
    }

    public void getSubFolders(String rootDir, Vector v) {
        File     sDir    = new File(rootDir);
        String[] subdirs = sDir.list();

        for (int i = 0; i < subdirs.length; i++) {
            String lName = rootDir + File.separator + subdirs[i];
            File   tmp   = new File(lName);

            if (tmp.isDirectory()) {
                v.addElement(lName);
            }
        }
    }

    /**
     * Get the number of characters in the cache
     * (String.length of all elements in the cache)
     * a metric to discover what the cache is needing
     */
    public int getTemplateCacheSize() {
         Enumeration en  = loadedFiles.keys();
         int         cs = 0;

         while (en.hasMoreElements()) {
             String tmpS = (String) loadedFiles.get(en.nextElement());

             if (tmpS != null) {
                 cs += tmpS.length();
             }
         }

         return cs;

    }

    /*
     * This method calls the loading of the template file and returns the stream
     * of this file.
     *
     */
    public InputStream getTemplateFileStream(String fileName)
                        throws ServerUnaccessibleException {
        return getFileStream(fileName);
    }

    public int getTMaxHits() {
       return loadedFiles.getMaxHits();
    }

    public long getTMaxTime() {
        return loadedFiles.getMaxTime();
    }

    public String getZipFileName(String id) {
        ZipPresentationContainer zpc = (ZipPresentationContainer) pid2ZipMappings.get(id);

        return zpc.fileName;
    }

    public void getZipFilesInFolder(String rootDir, Vector v) {
        File     sDir    = new File(rootDir);
        String[] subdirs = sDir.list();

        for (int i = 0; i < subdirs.length; i++) {
            String lName = rootDir + File.separator + subdirs[i];

            if (subdirs[i].endsWith(".zip")) {
                v.addElement(lName);
            }

        }

    }

    public ZipPresentationContainer getZPCforPid(int pid) {
        return (ZipPresentationContainer) pid2ZipMappings.get(Functions.int2String(pid));
    }

    //method to checks if a file can be cached
    private boolean isFileCacheable(String contents) {
        int begs = contents.indexOf("<?XML");
        int ends = contents.indexOf("?>", begs);

        if (begs == -1 || ends == -1) {
            return false;
        }

        String xml = contents.substring(begs, ends + 1);

        begs = xml.indexOf("CACHE");

        if (begs == -1) {
            return false;
        }

        int ba = xml.indexOf("\"", begs) + 1;
        int ea = xml.indexOf("\"", ba);

        if (ba == 0 || ea == -1) {
            return false;
        }

        String answer = xml.substring(ba, ea);

        if (answer.equals("NO")) {
            return false;
        }

        return true;
    }

    /**
     * Check if properties were loaded or not.
     * @return Property load state;
     */
    public boolean isPropLoaded() {
        return isPropLoadedFlag;
    }

    /*
     * Verify if the template cache is active or not.
     *
     * <p> @return true or false, depending on whether the cache is
     * active or inactive
     */
    public boolean isTemplateCacheActive() {
        return loadedFiles.isCacheActive();
    }

    public void loadPid2ZipMappings() {
        int counter = 1;

        if (!mappingsNotLoaded) {
            return;
        }

        String path = (String) templateProperties.getProperty("PATH_TO_XML_FILES");
        Vector vfiles  = new Vector();

        generateZipFoldersTree(path, vfiles);

        for (int i = 0; i < vfiles.size(); i++) {
            String  localFileName  = (String) vfiles.elementAt(i);
            ZipFile zf             = ZIPFile.openZipFile2Read(localFileName);
            Document xmlFile        = XMLFile.loadXMLFileFromZipFile(zf);
            ZIPFile.closeZipFile(zf);
            Vector v = XMLFile.getTableFromXMLFile(xmlFile, "PRESENTATION", "");

            for (int j = 0; j < v.size(); j++) {
                Hashtable          ht   = (Hashtable) v.elementAt(j);
                String             pids = DB.getString("ID", ht);
                ZipPresentationContainer zpc  = new ZipPresentationContainer();

                zpc.pid      = pids;
                zpc.fileName = localFileName;

                Vector v2 = XMLFile.getTableFromXMLFile(xmlFile, "ELEMENT", "ID=" + pids);
                Hashtable ht2 = (Hashtable) v2.elementAt(0);

                zpc.title = DB.getString("TITLE", ht2);

                Condition co = new Condition();
                co.addAndCondition("FOIL_NUMBER", '=', "1");
                co.addAndCondition("PRESENTATION_ID", '=', pids);
                Vector v3 = XMLFile.getTableFromXMLFileComposite(xmlFile, "COMPONENT", co);

                if (v3.size() > 0) {
                    Hashtable ht3 = (Hashtable) v3.elementAt(0);

                    zpc.ffid = DB.getString("ID", ht3);
                }
                else {
                    zpc.ffid = "-1";
                }

                zpc.xpid = Functions.int2String(counter);
                pid2ZipMappings.put(Functions.int2String(counter++), zpc);

            }

        }

        vfiles = new Vector();
        generateFoldersTree(path, vfiles);

        for (int i = 0; i < vfiles.size(); i++) {
            fid2PathMappings.put(Functions.int2String(i + 1), vfiles.elementAt(i));
        }

        mappingsNotLoaded = false;
    }

    public void loadTemplateConfiguration() throws PropertyLoadException {
        if (isPropLoaded()) {
            return; // If already loaded, ignore call.
        }
        try {
            URL url = new URL(templateProperties.getProperty("TEMPLATE_LOCATION") + "template.conf" );
            BufferedReader br = new BufferedReader(new InputStreamReader(new DataInputStream(url.openConnection().getInputStream())));
            String line;
            do {
                line = br.readLine();
                if (line== null) { br.close(); return; }
            } while (!line.equals("<VARIABLES>"));
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Ignore blank lines
                if ( line.length() == 0) continue;
                // Ignore comment lines
                if ( line.charAt(0) == '#') continue;

                if (line.equals("</VARIABLES>")) break;
                String propName = line.substring(0,line.indexOf("=")).trim();
                String propValue = line.substring(line.indexOf("=")+1,line.length()).trim();
                templateProperties.setProperty(propName, propValue, Constants.FileProp);
            }
            br.close();
            isPropLoadedFlag = true;
        } catch (Exception e) {
            throw new PropertyLoadException("Cannot load template properties." + e.getMessage());
        }
    }

    public void loadTemplateConfigurationFromString(String confString) throws PropertyLoadException {
        if (isPropLoaded())
            return; // If already loaded, ignore call.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(confString.getBytes())));
            String line;
            do {
                line = br.readLine();
                if (line== null) return;
            } while (!line.equals("<VARIABLES>"));
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Ignore blank lines
                if ( line.length() == 0) continue;
                // Ignore comment lines
                if ( line.charAt(0) == '#') continue;

                if (line.equals("</VARIABLES>")) break;
                String propName = line.substring(0,line.indexOf("=")).trim();
                String propValue = line.substring(line.indexOf("=")+1,line.length()).trim();
                templateProperties.setProperty(propName, propValue, Constants.FileProp);
            }
            isPropLoadedFlag = true;
        } catch (Exception e) {
            throw new PropertyLoadException("Cannot load template properties." + e.getMessage());
        }
    }

    public void setPrefetcher(Prefetcher p) {
        prefetcher = p;
    }

    /** Set the template property and return the previous value (if it existed in the template)
    *
     * @param o Name of property
     * @param v Value of property
    */
    public Object setPropertyT(Object o, Object v, int origin) {
        return templateProperties.setProperty(o, v, origin);
    }

    /**
     * Set template cache active
     */
    public void setTCacheActive() {
        loadedFiles.setCacheActive();
    }

    /**
     * Set template cache inactive
     */
    public void setTCacheInactive() {
        loadedFiles.setCacheInactive();
    }

    public void setTMaxHits(int mh) {
        loadedFiles.setMaxHits(mh);
    }

    /**
     * Set TMax time to expire elements in cache
     *
     * @param mt new max_time
     */
    public void setTMaxTime(long mt) {
        loadedFiles.setMaxTime(mt);
    }

    /**
     * Unsets the propLoaded flag
     */
    public void unsetPropLoaded() {
        isPropLoadedFlag = false;
    }

    public boolean useXMLt() {
        String s = (String) templateProperties.getProperty("USE_XML_FILE");


        if (s.equals("0")) {
            return false;
        }
        return true;
    }
}
