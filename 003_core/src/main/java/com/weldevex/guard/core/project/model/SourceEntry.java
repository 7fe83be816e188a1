package com.weldevex.guard.core.project.model;

import com.weldevex.guard.core.project.ParametersFileUtils;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * The Project File Source entry
 */
public class SourceEntry {

    public static final String PATH_ATTRIBUTE = "path";
    public static final String OPTIONS_TAG = "options";
    
    protected final int fIndent;
    protected final Element fRootNode;
    protected final ParametersFile fParent;
    protected EncodingOptions fEncodingOptions;
    
    public SourceEntry(ParametersFile parent, Element rootNode, int indent) {
        this.fParent = parent;
        this.fRootNode = rootNode;
        this.fIndent = indent;
    }
    
    public Element getRootNode() {
        return fRootNode;
    }
    
    public String getPath() {
        return fRootNode.getAttribute(PATH_ATTRIBUTE);
    }
    
    /**
     * Global variables are expanded first, and only an absolute result is made canonical; relative
     * paths come back expanded but otherwise unchanged. A blank or whitespace-only path is
     * returned as is. If canonicalization throws IOException, the expanded, non-canonical path is
     * returned.
     */
    public String getResolvedPath() {
        String path = getPath();
        if (path != null && path.trim().length() > 0) {
            
            // get path resolved variables
            GlobalVariables globalVariables = fParent.getGlobalVariables(false);
            // With no global variables, the path is kept unexpanded.
            if (globalVariables != null) {
                path = ParametersFileUtils.resolvePath(globalVariables.getVariables(), path);    
            }
            try {
                
                // convert all absolute paths to canonical form
                File file = new File(path);
                if (file.isAbsolute()) {
                    path = file.getCanonicalPath();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
        return path;
    }
    
    public void setPath(String path) {
        fRootNode.setAttribute(PATH_ATTRIBUTE, path);    
    }
    
    /**
     * The wrapper is cached after the first successful lookup. When forceCreate is false and there
     * is no options element, null is returned and nothing is cached, so a later call can still
     * create it. The wrapper is chained to the parent's encoding options and indented one level
     * deeper.
     */
    public EncodingOptions getEncodingOptions(boolean forceCreate) {
        if (fEncodingOptions == null) {
            // getElementsByTagName searches all descendants, so the first options element at any
            // depth is used.
            Element e = (Element) fRootNode.getElementsByTagName(OPTIONS_TAG).item(0);
            if (e == null) {
                if (forceCreate) {
                    // create element
                    e = XMLUtil.addElement(fRootNode, OPTIONS_TAG, fIndent);
                    fEncodingOptions = new EncodingOptions(fParent.getEncodingOptions(forceCreate), e, fIndent + 1);
                }
            } else {
                fEncodingOptions = new EncodingOptions(fParent.getEncodingOptions(forceCreate), e, fIndent + 1);
            }
        }
        return fEncodingOptions;
    }
    
    /**
     * Clearing the cache makes the next getEncodingOptions look at the DOM again.
     */
    public void removeEncodingOptions() {
        Element e = (Element) fRootNode.getElementsByTagName(OPTIONS_TAG).item(0);
        if (e != null) {
            XMLUtil.removeNode(fRootNode, e);
        }
        fEncodingOptions = null;
    }
    
    @Override
    public int hashCode() {
        // The hash depends only on the path attribute, so changing it with setPath changes the
        // hash.
        return getPath().hashCode();   
    }
    
    @Override
    public String toString() {
        return getPath();
    }
}
