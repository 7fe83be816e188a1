package com.weldevex.guard.core.project.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Contains utility methods for manipulation of XML-file 
 */
public class XMLUtil {
    
    /**
     * Inserts tag as the first child, on its own line at indent tabs. The text after it, a newline
     * plus indent-1 tabs, puts the former first child back at the parent's level. With no
     * children, firstChild is null and insertBefore appends.
     */
    public static Element addFirstElement(Element rootNode, String tag, int indent) {
        Document document = rootNode.getOwnerDocument();
        Element element = document.createElement(tag);
        Node firstChild = rootNode.getFirstChild();
        rootNode.insertBefore(document.createTextNode(getIndentationText(indent)), firstChild);
        rootNode.insertBefore(element, firstChild);
        rootNode.insertBefore(document.createTextNode(getIndentationText(indent - 1)), firstChild);
        return element;
    }
    
    /**
     * Appends tag on its own line as the last child. Trailing whitespace-only text is removed
     * first so repeated additions do not pile up blank lines. The closing newline with indent-1
     * tabs lines up the parent's end tag.
     */
    public static Element addElement(Node rootNode, String tag, int indent) {
        Document document = rootNode.getOwnerDocument();

        // strip trailing whitespace text nodes
        Node c = rootNode.getLastChild();
        while (c != null) {
            Node c2 = c.getPreviousSibling();
            if (c.getNodeType() == Node.TEXT_NODE) {
                String v = c.getNodeValue().trim();
                if (v.length() == 0) {
                    rootNode.removeChild(c);
                } else {
                    // A text node with content ends the scan and is replaced by its trimmed value.
                    Text t = document.createTextNode(rStripWhitespaces(v));
                    rootNode.replaceChild(t, c);
                    break;
                }
            } else {
            	break;
            }
            c = c2;
        }
        
        Element element = document.createElement(tag);
        rootNode.appendChild(document.createTextNode(getIndentationText(indent)));
        rootNode.appendChild(element);
        rootNode.appendChild(document.createTextNode(getIndentationText(indent - 1)));
        return element;
    }    

    /**
     * A newline followed by indent tabs; e.g. indent 2 gives "\n\t\t". An indent of zero or less
     * gives only "\n".
     */
    private static String getIndentationText(int indent) {
        StringBuffer buf = new StringBuffer(indent + 1);
        buf.append('\n');
        for (int i = 0; i < indent; i++) {
            buf.append('\t');
        }
        return buf.toString();
    }
    
    /**
     * Only the first direct text child is returned, not a join of adjacent text nodes. Returns ""
     * for a null node or when there is no text child.
     */
    public static String getText(Node node) {
        if (node != null) {
            Node c = node.getFirstChild();
            while (c != null) {
                Node c2 = c.getNextSibling();
                if (c.getNodeType() == Node.TEXT_NODE) {
                    return c.getNodeValue();
                }
                c = c2;
            }
        }
        return "";
    }
    
    public static void removeText(Node node) {
        Node c = node.getFirstChild();
        while (c != null) {
            // The next sibling is taken before removeChild detaches c.
            Node c2 = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE) {
                node.removeChild(c);
            }
            c = c2;
        }
    }
    
    /**
     * Replaces every direct text child with one new node; element and CDATA children stay.
     */
    public static void setText(Node node, String text) {
        removeText(node);
        node.appendChild(node.getOwnerDocument().createTextNode(text));
    }
    
    public static String getCDATA(Node node) {
        if (node != null) {
            Node c = node.getFirstChild();
            while (c != null) {
                Node c2 = c.getNextSibling();
                if (c.getNodeType() == Node.CDATA_SECTION_NODE) {
                    return c.getNodeValue();
                }
                c = c2;
            }
        }
        return "";
    }

    public static void removeCDATA(Node node) {
        Node c = node.getFirstChild();
        while (c != null) {
            Node c2 = c.getNextSibling();
            if (c.getNodeType() == Node.CDATA_SECTION_NODE) {
                node.removeChild(c);
            }
            c = c2;
        }
    }
    
    public static void setCDATA(Node node, String text) {
        removeCDATA(node);
        // Carriage returns are dropped only from multi-line text, e.g. "a\r\nb" becomes "a\nb". In
        // single-line text they are kept.
        if (text.indexOf("\n") != -1) {
            text = text.replaceAll("\r", "");
        }
        node.appendChild(node.getOwnerDocument().createCDATASection(text));
    }
    
    /**
     * Removes node together with its indentation. Blank space/tab text before it is dropped, and
     * the nearest non-blank text before it loses its trailing spaces and tabs but keeps its
     * newline. Text after it loses leading spaces/tabs and one line break, so no empty line is
     * left.
     */
    public static void removeNode(Node rootNode, Node node) {
        // remove preceding text nodes first
        Node c = node.getPreviousSibling();
        while (c != null) {
            Node c2 = c.getPreviousSibling();
            if (c.getNodeType() == Node.TEXT_NODE) {
                String v = c.getNodeValue();
                if (v != null) {
                    // Text containing a newline is not spaces-or-tabs, so it is trimmed instead of
                    // removed, and the scan stops there.
                    if (isSpacesOrTabs(v)) {
                        rootNode.removeChild(c);
                    } else {
                        Text t = rootNode.getOwnerDocument().createTextNode(rStripSpacesAndTabs(v));
                        rootNode.replaceChild(t, c);
                        break;
                    }
                }
            } else {
                break;
            }
            c = c2;
        }     

        // remove following text nodes
        c = node.getNextSibling();
        while (c != null) {
            Node c2 = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE) {
                String v = c.getNodeValue();
                if (v != null) {
                    if (isSpacesOrTabs(v)) {
                        rootNode.removeChild(c);
                    } else {
                        rootNode.replaceChild(rootNode.getOwnerDocument().createTextNode(lStripSpacesTabsAndFirstNewline(v)), c);
                        break;
                    }
                }
            } else {
                break;
            }
            c = c2;
        }     
        rootNode.removeChild(node);
    }

    /**
     * An empty string counts as spaces-or-tabs, so empty text nodes are removed.
     */
    private static boolean isSpacesOrTabs(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ' && text.charAt(i) != '\t') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Strips only spaces and tabs, e.g. "x\n\t " becomes "x\n".
     */
    private static String rStripSpacesAndTabs(String text) {
        if (text.length() > 0) {
            int numSpaces = 0;
            for (int i = text.length() - 1; i >= 0; i--) {
                if (text.charAt(i) == ' ' || text.charAt(i) == '\t') {
                    numSpaces++;
                } else {
                    break;
                }
            }
            return text.substring(0, text.length() - numSpaces);
        }
        return text;
    }
    
    private static String rStripWhitespaces(String text) {
        if (text.length() > 0) {
            int numSpaces = 0;
            for (int i = text.length() - 1; i >= 0; i--) {
                if (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                    numSpaces++;
                } else {
                    break;
                }
            }
            return text.substring(0, text.length() - numSpaces);
        }
        return text;
    }
    
    /**
     * The scan stops at the first character that is not a space or tab, and counts it if it is a
     * line break. E.g. "\t\n\tX" becomes "\tX", and "\r\nX" becomes "\nX".
     */
    private static String lStripSpacesTabsAndFirstNewline(String text) {
        if (text.length() > 0) {
            int numSpaces = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                    numSpaces++;
                }
                if (!(text.charAt(i) == ' ' || text.charAt(i) == '\t')) {
                    break;
                }
            }
            return text.substring(numSpaces);
        }
        return text;
    }
}
