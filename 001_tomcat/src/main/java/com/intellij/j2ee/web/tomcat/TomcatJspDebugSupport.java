/*
 * Maps lines of Tomcat-generated servlet sources to the JSP lines they came from, and back, so a
 * debugger can move between JSP and servlet positions. When a debug session starts, the
 * generated-files directory is refreshed and walked. Each generated servlet is parsed for "//
 * begin [file=...;from=(l,c);to=(l,c)] ... // end" blocks, which fill three maps: class name to
 * servlet file, servlet position to JSP position, and JSP position to servlet positions. A file
 * listener keeps the maps current until the session-finished call removes it and empties them.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.j2ee.module.components.ModuleBuildProperties;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.LaterInvocator;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.j2ee.web.JavaClassHelper;
import com.intellij.openapi.j2ee.web.JavaClassHelperFactory;
import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.j2ee.web.JspPosition;
import com.intellij.openapi.j2ee.web.ServletPosition;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class TomcatJspDebugSupport implements JspDebugSupport {
    private static final Logger LOG = Logger.getInstance("#com.intellij.j2ee.web.tomcat.TomcatJspDebugSupport");
    /**
     * Compiled in the constructor with case-insensitive and DOTALL flags, so the lazy code group
     * can span line breaks.
     */
    private Pattern myPattern;
    /**
     * Matches one marker block. Group 1 is the quoted JSP path, groups 2 to 5 are the from and to
     * line and column numbers, and group 6 is the code between the header and "// end". The lazy
     * quantifiers stop each match at the nearest end marker.
     */
    private static final String PATTERN_TEXT =
            "\\/\\/\\s*begin\\s+\\[file=\"(.*?)\";from=\\((\\d+),(\\d+)\\);to=\\((\\d+),(\\d+)\\)\\][\\n\\r]*" +
            "(.*?)[\\n\\r]*" +
            "\\s*\\/\\/\\s*end";


    /**
     * Group indexes into PATTERN_TEXT; they must follow the order of its capturing parentheses.
     */
    private static final int JSP_SOURCE_GROUP = 1;
    private static final int FROM_LINE_GROUP = 2;
    private static final int FROM_COLUMN_GROUP = 3;
    private static final int TO_LINE_GROUP = 4;
    private static final int TO_COLUMN_GROUP = 5;
    private static final int CODE_GROUP = 6;

    private final Module myModule;
    private final String myGeneratedFilesPath;
    /**
     * Maps a fully qualified class name to the servlet file that declares it; lookups treat the
     * keys as prefixes of runtime class names.
     */
    private Map myClassToFileMap = new HashMap();
    /**
     * Holds one JSP position per servlet position; a later mapping for the same servlet position
     * overwrites the earlier one.
     */
    private Map myServletToJspPositionMap = new HashMap();
    /**
     * Maps a JSP position to a Set of servlet positions, since one JSP line can appear at several
     * servlet lines or classes.
     */
    private Map myJspToServletPositionsMap = new HashMap();

    /**
     * Null before a session starts, after it finishes, or when the path is not found; the refresh
     * and listener code depend on it.
     */
    private VirtualFile myGeneratedFilesDirectory;
    private VirtualFileAdapter myFileListener;
    private static final ServletPosition[] EMPTY_SERVLET_POSITIONS_ARRAY = new ServletPosition[0];
    private final JavaClassHelper myJavaClassHelper;

    public TomcatJspDebugSupport(final Module module, final String generatedFilePath) {
        myModule = module;
        myGeneratedFilesPath = generatedFilePath;

        myPattern = Pattern.compile(PATTERN_TEXT, Pattern.CASE_INSENSITIVE |Pattern.DOTALL);
        // Helper bound to the module's project; it lists class names, reads servlet text and finds
        // the class enclosing an offset range.
        myJavaClassHelper = ((JavaClassHelperFactory)ApplicationManager.getApplication().getComponent(
                JavaClassHelperFactory.class)).createHelper(module.getProject());
    }

    public void processDebugSessionStarted() {
        final Runnable runnable = new Runnable() {
                public void run() {

                    final FileTypeManager typeManager = FileTypeManager.getInstance();
                    // Refreshing inside a write action makes the virtual file system see servlets
                    // Tomcat wrote to disk, before they are scanned.
                    ApplicationManager.getApplication().runWriteAction(new Runnable() {
                            public void run() {
                                final LocalFileSystem fs = LocalFileSystem.getInstance();
                                myGeneratedFilesDirectory = fs.refreshAndFindFileByPath(myGeneratedFilesPath);
                                if (myGeneratedFilesDirectory != null) {
                                    myGeneratedFilesDirectory.refresh(false, true);
                                }
                            }
                        });
                    // The listener is registered only after the first scan and only when the
                    // directory exists; otherwise no mapping is made for the session.
                    if (myGeneratedFilesDirectory != null) {
                        processDirectory(myGeneratedFilesDirectory, typeManager);
                        myFileListener = new UpdateListener();
                        VirtualFileManager.getInstance().addVirtualFileListener(myFileListener);
                    }
                }
            };

        // Off the event dispatch thread the call blocks on invokeAndWait, and a failure there is
        // only logged at debug level, which leaves the maps empty.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }
        else {
            try {
                LaterInvocator.invokeAndWait(runnable, ModalityState.NON_MMODAL);
            }
            catch (Exception e) {
                LOG.debug(e);
            }
        }
    }

    /**
     * The listener is unregistered first so no file event re-parses into maps that are being
     * cleared; afterwards another start call can reuse this object.
     */
    public void processDebugSessionFinished() {
        if (myFileListener != null) {
            VirtualFileManager.getInstance().removeVirtualFileListener(myFileListener);
            myFileListener = null;
        }
        myGeneratedFilesDirectory = null;
        myClassToFileMap.clear();
        myJspToServletPositionsMap.clear();
        myServletToJspPositionMap.clear();
    }

    /**
     * Walks the generated tree recursively. Only Java files whose base name ends in "$jsp" are
     * parsed here, so index$jsp.java counts but helper.java does not.
     */
    private void processDirectory(final VirtualFile dir, final FileTypeManager typeManager) {
        final VirtualFile[] children = dir.getChildren();
        for (int idx = 0; idx < children.length; idx++) {
            final VirtualFile child = children[idx];
            if (child.isDirectory()) {
                processDirectory(child, typeManager);
            }
            else if (FileType.JAVA.equals(typeManager.getFileTypeByFile(child)) && child.getNameWithoutExtension().endsWith("$jsp")) {
                parseGeneratedServlet(child);
            }
        }
    }


    /**
     * Class name glob handed to the debugger for the classes it should watch.
     */
    public String getJspGeneratedClassNamePattern() {
        return "org.apache.jsp.*";
    }

    /**
     * A known class name that is a prefix of the runtime name counts, so nested classes with a
     * "$1" suffix match their outer servlet. Names under org.apache.jsp that contain "$jsp" are
     * accepted even if no servlet has been parsed.
     */
    public boolean isGeneratedFromJsp(final ReferenceType refType) {
        final Set keys = myClassToFileMap.keySet();
        String name = refType.name();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            final String qName = (String)it.next();
            if (name.startsWith(qName)) {
                return true;
            }
        }
        return name.startsWith("org.apache.jsp") &&
               name.indexOf("$jsp") >= 0;
    }

    /**
     * The refresh happens first, so the listener can re-parse changed servlets before the lookup.
     * Without a generated directory (none at session start, or the session finished) nothing is
     * refreshed and the lookup finds nothing.
     */
    public ServletPosition[] jspToServletPositions(final JspPosition jspPosition, final ReferenceType type) {
        final Runnable runnable = new Runnable() {
                public void run() {
                    ApplicationManager.getApplication().runWriteAction(new Runnable() {
                            public void run() {
                                if (myGeneratedFilesDirectory != null) {
                                    myGeneratedFilesDirectory.refresh(false, true);
                                }
                            }
                        });
                }
            };

        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }
        else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            }
            catch (InterruptedException e) {
                LOG.debug(e);
            }
            catch (InvocationTargetException e) {
                LOG.debug(e);
            }
        }
        // Unknown JSP positions, and positions whose set was emptied by clearMappings, both give
        // an empty array rather than null.
        final Set set = (Set)myJspToServletPositionsMap.get(jspPosition);
        return set != null? (ServletPosition[])set.toArray(new ServletPosition[set.size()]) :
            EMPTY_SERVLET_POSITIONS_ARRAY;
    }

    /**
     * Takes the servlet file of the first class-name key that is a prefix of className. HashMap
     * iteration order decides which key wins when several match. Returns null when no parsed
     * servlet matches, and otherwise keeps the line number unchanged.
     */
    public ServletPosition findServletPosition(final String className, final int lineNumber) {
        VirtualFile servletFile = null;
        for (Iterator it = myClassToFileMap.keySet().iterator(); it.hasNext();) {
            final String name = (String)it.next();
            if (className.startsWith(name)) {
                servletFile = (VirtualFile)myClassToFileMap.get(name);
                break;
            }
        }

        if (servletFile == null) {
            return null;
        }
        return new ServletPosition(servletFile, lineNumber, className);
    }

    /**
     * Null when the location has no servlet position, or when no JSP line is mapped to that
     * servlet position.
     */
    public JspPosition getJspPosition(Location location) {
        return (JspPosition) myServletToJspPositionMap.get(getServletPosition(location));
    }

    /**
     * Any exception from reading the JDI location is logged at debug level and turned into null.
     */
    public ServletPosition getServletPosition(final Location location) {
        try {
            return findServletPosition(location.declaringType().name(), location.lineNumber());
        }
        catch (Exception e) {
            LOG.debug(e);
            return null;
        }
    }

    /**
     * Runs under a read action. Mappings from an earlier parse of this file are replaced.
     */
    private void parseGeneratedServlet(final VirtualFile servletFile) {
        ApplicationManager.getApplication().runReadAction(new Runnable() {
                public void run() {
                    try {
                        // Clearing first keeps lines from an earlier version of this file out of
                        // both maps.
                        clearMappings(servletFile);
                        final String[] classNames = myJavaClassHelper.getClassNames(servletFile);
                        for (int idx = 0; idx < classNames.length; idx++) {
                            myClassToFileMap.put(classNames[idx], servletFile);
                        }
                        final String servletText = myJavaClassHelper.getText(servletFile);
                        final Document document = EditorFactory.getInstance().createDocument(servletText);
                        final Matcher matcher = myPattern.matcher(servletText);
                        while (matcher.find()) {
                            // A block whose JSP path does not resolve under the module's exploded
                            // directory is skipped whole.
                            final VirtualFile jspFile = findFile(myModule, matcher.group(JSP_SOURCE_GROUP));
                            if (jspFile == null) {
                                continue;
                            }
                            // Finds the block's code text at or after the match start and turns
                            // its offset into a zero-based document line. Adding one gives the
                            // one-based numbering of JDI Location.lineNumber, which
                            // getServletPosition uses to build lookup keys.
                            final int startServletLine = document.getLineNumber(servletText.indexOf(matcher.group(CODE_GROUP), matcher.start())) + 1;
                            final int startJspLine = Integer.parseInt(matcher.group(FROM_LINE_GROUP)) + 1;
                            final int endJspLine = Integer.parseInt(matcher.group(TO_LINE_GROUP)) + 1;
                            for (int servletLine = startServletLine, jspLine = startJspLine; jspLine <= endJspLine; servletLine++, jspLine++) {
                                final String classQualifiedName = myJavaClassHelper.findClassName(servletFile, document.getLineStartOffset(servletLine),
                                                                                                  document.getLineEndOffset(servletLine));
                                // A line with no enclosing class gets no mapping but still
                                // advances both counters.
                                if (classQualifiedName != null) {
                                    final JspPosition jspPosition = new JspPosition(jspFile, jspLine);
                                    final ServletPosition servletPosition = new ServletPosition(servletFile, servletLine, classQualifiedName);
                                    putMapping(servletPosition, jspPosition);
                                    putMapping(jspPosition, servletPosition);
                                }
                            }
                        }
                    }
                    catch (IOException e) {
                        // The error dialog is posted for later rather than shown inside the read
                        // action; mappings already cleared for this file stay cleared.
                        LaterInvocator.invokeLater(new Runnable() {
                            public void run() {
                                Messages.showMessageDialog(myModule.getProject(),
                                                           "Cannot read servlet file:\n" + e.getMessage(), "Cannot Read File", Messages.getErrorIcon());
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug(e);
                                }
                            }
                        });
                    }
                }
            });
    }

    /**
     * This overload, chosen by argument order, fills the single-valued servlet-to-JSP map.
     */
    private void putMapping(final ServletPosition servletPosition, final JspPosition jspPosition) {
        myServletToJspPositionMap.put(servletPosition, jspPosition);
        if (LOG.isDebugEnabled()) {
            LOG.debug("MAP[servlet/jsp]: " + servletPosition + "->" + jspPosition);
        }
    }

    /**
     * Creates the set the first time a JSP position is seen; adding a servlet position that is
     * already in the HashSet changes nothing.
     */
    private void putMapping(final JspPosition jspPosition, final ServletPosition servletPosition) {
        Set set = (Set) myJspToServletPositionsMap.get(jspPosition);
        if (set == null) {
            set = new HashSet();
            myJspToServletPositionsMap.put(jspPosition, set);
        }
        set.add(servletPosition);
        if (LOG.isDebugEnabled()) {
            LOG.debug("MAP[jsp/servlet]: " + jspPosition + "->" + servletPosition);
        }
    }

    /**
     * Removes this file's entries through the servlet-to-JSP key-set iterator and collects their
     * JSP positions. It then purges this file's servlet positions only from those JSP sets, and
     * emptied sets stay in the map. This works because parseGeneratedServlet fills both maps
     * together.
     */
    private void clearMappings(final VirtualFile servletFile) {
        final Set jspPositionsToUpdate = new HashSet();
        final Set set = myServletToJspPositionMap.keySet();
        for (Iterator it = set.iterator(); it.hasNext();) {
            final ServletPosition servletPosition = (ServletPosition)it.next();
            if (servletFile.equals(servletPosition.getFile())) {
                final JspPosition jspPosition = (JspPosition)myServletToJspPositionMap.get(servletPosition);
                jspPositionsToUpdate.add(jspPosition);
                it.remove();
            }
        }
        for (Iterator it = jspPositionsToUpdate.iterator(); it.hasNext();) {
            final JspPosition jspPosition = (JspPosition)it.next();
            final Set servletPositions = (Set)myJspToServletPositionsMap.get(jspPosition);
            if (servletPositions != null) {
                for (Iterator iterator = servletPositions.iterator(); iterator.hasNext();) {
                    final ServletPosition servletPosition = (ServletPosition)iterator.next();
                    if (servletFile.equals(servletPosition.getFile())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Marker paths may use the platform separator and a leading slash; "\jsp\index.jsp" on Windows
     * becomes "jsp/index.jsp", resolved under the exploded path. Returns null when the module has
     * no exploded path, the directory is not found, or the file is missing.
     */
    private static VirtualFile findFile(final Module module, String path) {
        path = path.replace(File.separatorChar, '/');
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        final String explodedPath = ModuleBuildProperties.getModuleSpecificBuildComponentInstance(module, true).getExplodedPath();
        if (explodedPath == null) {
            return null;
        }
        final VirtualFile rootDirectory = LocalFileSystem.getInstance().findFileByPath(explodedPath);
        return rootDirectory != null ? rootDirectory.findFileByRelativePath(path) : null;
    }

    /**
     * Reacts only to files strictly inside the generated directory. Creation and change re-parse a
     * servlet; deletion clears its position mappings but leaves its class-name entries.
     */
    private class UpdateListener extends VirtualFileAdapter {
        private final FileTypeManager myTypeManager;

        public UpdateListener() {
            myTypeManager = FileTypeManager.getInstance();
        }

        public void fileCreated(final VirtualFileEvent event) {
            final VirtualFile file = event.getFile();
            if (isGenerated(file)) {
                if (file.isDirectory()) {
                    checkCreatedDir(file);
                }
                else if (isGeneratedServlet(file)) {
                    parseGeneratedServlet(file);
                }
            }
        }

        public void fileDeleted(final VirtualFileEvent event) {
            final VirtualFile file = event.getFile();
            if (isGenerated(file)) {
                if (isGeneratedServlet(file)) {
                    clearMappings(file);
                }
            }
        }

        public void contentsChanged(final VirtualFileEvent event) {
            final VirtualFile file = event.getFile();
            if (isGenerated(file)) {
                if (isGeneratedServlet(file)) {
                    parseGeneratedServlet(file);
                }
            }
        }

        /**
         * A new directory arrives as a single event, so its existing contents are walked like
         * processDirectory does, but with the broader isGeneratedServlet test.
         */
        private void checkCreatedDir(final VirtualFile dir) {
            final VirtualFile[] children = dir.getChildren();
            for (int idx = 0; idx < children.length; idx++) {
                final VirtualFile child = children[idx];
                if (child.isDirectory()) {
                    checkCreatedDir(child);
                }
                else if (isGeneratedServlet(child)) {
                    parseGeneratedServlet(child);
                }
            }
        }

        private boolean isGenerated(final VirtualFile file) {
            return VfsUtil.isAncestor(myGeneratedFilesDirectory, file, true);
        }

        /**
         * Looser than the test in processDirectory: "$jsp" may appear anywhere in the full file
         * name, so index$jsp$1.java also qualifies.
         */
        private boolean isGeneratedServlet(final VirtualFile file) {
            if (!FileType.JAVA.equals(myTypeManager.getFileTypeByFile(file))) {
                return false;
            }
            return file.getName().indexOf("$jsp") >= 0;
        }
    }

}
