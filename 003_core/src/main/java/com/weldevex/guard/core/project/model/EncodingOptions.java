/*
 * Reads and edits one level of encoding options stored as child elements of a DOM element. Each
 * simple option is an element whose "value" attribute holds its setting, and each structured
 * option is a sub-element wrapped by a helper object. An instance may point to a global instance:
 * when an option's element is missing here, getters ask the global instance, and failing that
 * return a fixed default or null. Setters create the element under the root if it is missing and
 * then overwrite its value, so a local setting shadows the global one. Remove methods delete it so
 * lookups fall back again. Wrapper objects are cached per instance, and license type and verbosity
 * are stored as words but exposed as ints through two-way maps.
 */
package com.weldevex.guard.core.project.model;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EncodingOptions {
   /**
    * Each single-valued option (the booleans, license type, verbosity and PHP version) keeps its
    * setting in this attribute of its own element.
    */
   public static final String VALUE_ATTRIBUTE = "value";

   /**
    * Lookups use getElementsByTagName, which searches all descendants of the root in document
    * order. item(0) is therefore the first element with that tag at any depth, not only among
    * direct children, and it is null when there is none.
    */
   public static final String ALLOW_ENCODED_FILE_MODIFICATION_TAG = "allowEncodedFileModification";
   public static final String EXCLUDE_LIST_TAG = "excludeList";
   public static final String EXPIRATION_TAG = "expiration";
   public static final String HEADER_INFORMATION_TAG = "headerInformation";
   public static final String IGNORE_ERRORS_TAG = "ignoreErrors";
   public static final String IGNORE_PATTERNS_TAG = "ignorePatterns";
   public static final String LICENSE_TYPE_TAG = "licenseType";
   public static final String SECURITY_METHOD_LIST_TAG = "securityMethodList";
   public static final String PHP_FILES_EXTENSIONS_TAG = "phpFilesExtensions";
   public static final String PHP_VERSION_TAG = "phpVersion";
   public static final String PRIVATE_KEY_TAG = "privateKey";
   public static final String RESOLVE_SYMLINKS_TAG = "resolveSymlinks";
   public static final String SUPPORT_ASP_TAGS_TAG = "supportASPTags";
   public static final String SUPPORT_SHORT_TAGS_TAG = "supportShortTags";
   public static final String VERBOSITY_LEVEL_TAG = "verbosityLevel";
   public static final String WORK_WITH_ENCODED_FILES_ONLY_TAG = "workWithEncodedFilesOnly";

   public static final String PHP55_VERSION = "5.5";
   public static final String PHP56_VERSION = "5.6";

   /**
    * One raw map serves both directions because the keys are either Strings or Integers and the
    * two kinds never compare equal. For example, "file" maps to 2 and Integer 2 maps back to
    * "file".
    */
   private static void add2WayMapping(HashMap map, String key, int value) {
      Integer intValue = new Integer(value);
      map.put(key, intValue);
      map.put(intValue, key);
   }

   /**
    * License type words and their ints: "none" is 1, "file" is 2, "API" is 3. getLicenseType reads
    * word to int, and setLicenseType writes int to word.
    */
   private static HashMap fLicenseTypeMapping;
   static {
      fLicenseTypeMapping = new HashMap();
      add2WayMapping(fLicenseTypeMapping, "file",       2);
      add2WayMapping(fLicenseTypeMapping, "API",        3);
      add2WayMapping(fLicenseTypeMapping, "none",       1);
   }

   /**
    * Only the ints 1 ("verbose") and 3 ("silent") have words here, so only those two round-trip
    * through getVerbosityLevel and setVerbosityLevel.
    */
   private static HashMap fVerbosityLevelMapping;
   static {
      fVerbosityLevelMapping = new HashMap();
      add2WayMapping(fVerbosityLevelMapping, "silent",   3);
      add2WayMapping(fVerbosityLevelMapping, "verbose",  1);
   }

   /**
    * getDefaultPHPExtensionsList hands out this same array instance, so a caller that writes into
    * it changes what every later caller sees.
    */
   private static final String[] DEFAULT_PHP_EXTS = {"php", "inc", "phtml"};

   /**
    * Parent level to delegate to when an option is missing here; it is null for the top-level
    * options.
    */
   private EncodingOptions fGlobalOptions;
   /**
    * Element whose descendants hold the options; every lookup, insertion and removal in this class
    * goes through it.
    */
   private Element fRootNode;
   /**
    * Indent depth passed to XMLUtil.addElement for elements created directly under the root.
    * Wrapper objects receive fIndent+1 for their own children.
    */
   private int     fIndent;

   /**
    * Lazily built wrappers around this level's sub-elements. A getter fills a field only when the
    * element exists locally or is force-created, and the matching remove method resets it to null.
    */
   private ExcludeList       fExcludeList;
   private Expiration        fExpiration;
   private HeaderInformation fHeaderInformation;
   private IgnorePatterns    fIgnorePatterns;
   private SecurityMethod    fSecurityMethod;
   private PHPFilesExtensions fPHPFilesExtensions;
   private PrivateKey        fPrivateKey;

   /**
    * Only stores the references; nothing is read from the DOM until a getter runs, so the root may
    * still be empty here.
    */
   public EncodingOptions(EncodingOptions globalOptions, Element rootNode, int indent) {
      fGlobalOptions = globalOptions;
      fRootNode      = rootNode;
      fIndent        = indent;
   }

   /**
    * The top level options, those of the whole project, have no global options above them.
    */
   public boolean isGlobal() {
      // When this is true, each getter below ends at its hard-coded default, or at null for
      // wrapper getters, instead of delegating.
      return fGlobalOptions == null;
   }

   /**
    * Returns if the node has at least one element
    * @return <code>true</code> if at least one element exists, else <code>false</code>
    */
   public boolean hasAnyElements() {
      // Walks only the direct children and skips non-element nodes. A root that holds only
      // whitespace text or comments therefore still returns false.
      Node child = fRootNode.getFirstChild();
      while (child != null) {
         if (child.getNodeType() == Node.ELEMENT_NODE) {
            return true;
         }
         child = child.getNextSibling();
      }
      return false;
}
   /**
    *  Allow encoded file modification
    */
   public boolean hasAllowEncodedFileModification() {
      // Checks this level only. It returns false even when the global options set the value, so it
      // tells whether the setting is local.
      Element allowModificationElement =
         (Element)fRootNode.getElementsByTagName(ALLOW_ENCODED_FILE_MODIFICATION_TAG).item(0);
      if (allowModificationElement != null) {
         return true;
      }
      return false;
   }

   public boolean isAllowEncodedFileModification() {
      Element allowModificationElement =
         (Element)fRootNode.getElementsByTagName(ALLOW_ENCODED_FILE_MODIFICATION_TAG).item(0);
      // Resolution order is local element, then the global chain, then true at the top level. For
      // example, a child with no element whose global options have value="false" returns false.
      if (allowModificationElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.isAllowEncodedFileModification();
         }
         return true;
      }
      // Boolean.valueOf is true only for "true" ignoring case. Any other text, or a missing
      // attribute (which getAttribute returns as an empty string), reads as false.
      return Boolean.valueOf(allowModificationElement.getAttribute(VALUE_ATTRIBUTE)).booleanValue();
   }

   public void setAllowEncodedFileModification(boolean allowEncodedFileModification) {
      Element allowModificationElement =
         (Element)fRootNode.getElementsByTagName(ALLOW_ENCODED_FILE_MODIFICATION_TAG).item(0);
      // Writing always targets this level, so the first set on a child adds a local element that
      // then shadows the global value; the global options are never modified.
      if (allowModificationElement == null) {
         allowModificationElement = XMLUtil.addElement(fRootNode, ALLOW_ENCODED_FILE_MODIFICATION_TAG, fIndent);
      }
      allowModificationElement.setAttribute(VALUE_ATTRIBUTE, Boolean.toString(allowEncodedFileModification));
   }

   public void removeAllowEncodedFileModification() {
      Element allowModificationElement =
         (Element)fRootNode.getElementsByTagName(ALLOW_ENCODED_FILE_MODIFICATION_TAG).item(0);
      if (allowModificationElement != null) {
         // No wrapper is cached for this option, so removing the element is enough; afterwards
         // isAllowEncodedFileModification again inherits from the global chain.
         XMLUtil.removeNode(fRootNode, allowModificationElement);
      }
   }

   /**
    * Exclude list methods
    */
   public boolean hasExcludeList() {
      Element excludeListElement =
         (Element)fRootNode.getElementsByTagName(EXCLUDE_LIST_TAG).item(0);
      if (excludeListElement != null) {
         return true;
      }
      return false;
   }
   
   public ExcludeList getExcludeList(boolean forceCreate) {
      // A cached wrapper short-circuits the DOM lookup entirely. If the element was detached by
      // anything other than removeExcludeList, the stale wrapper is still returned.
      if (fExcludeList == null) {
         Element excludeListElement =
            (Element)fRootNode.getElementsByTagName(EXCLUDE_LIST_TAG).item(0);
         if (excludeListElement == null) {
            // Creates a new local element even when the global options already have an exclude
            // list. The new list starts with whatever XMLUtil.addElement gives it, not a copy of
            // the global one, and from then on it shadows the global list.
            if (forceCreate) {
               excludeListElement = XMLUtil.addElement(fRootNode, EXCLUDE_LIST_TAG, fIndent);
               fExcludeList = new ExcludeList(excludeListElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               // forceCreate is false on this path, so the global level is only read and never
               // gets a new element. Its result is not cached here, which lets a later local
               // creation take effect.
               return fGlobalOptions.getExcludeList(forceCreate);
            }
         }
         else {
            // Existing local element: wrap it once and reuse the wrapper on later calls.
            fExcludeList = new ExcludeList(excludeListElement, fIndent+1);
         }
      }
      // Null when nothing exists locally, forceCreate is false, and this is the top level (or the
      // whole global chain lacks the element).
      return fExcludeList;
   }
   
   public void removeExcludeList() {
      Element excludeListElement =
         (Element)fRootNode.getElementsByTagName(EXCLUDE_LIST_TAG).item(0);
      if (excludeListElement != null) {
         XMLUtil.removeNode(fRootNode, excludeListElement);
      }
      // Clearing the cache is required; without it getExcludeList would keep returning a wrapper
      // around the detached element instead of falling back to the global list.
      fExcludeList = null;
   }

   /**
    * Expiration methods
    */
   public boolean hasExpiration() {
      Element expirationElement =
         (Element)fRootNode.getElementsByTagName(EXPIRATION_TAG).item(0);
      if (expirationElement != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Same lookup as getExcludeList: cached wrapper, then local element, then force-create at
    * fIndent, then delegate to the global options without caching, else null.
    */
   public Expiration getExpiration(boolean forceCreate) {
      if (fExpiration == null) {
         Element expirationElement =
            (Element)fRootNode.getElementsByTagName(EXPIRATION_TAG).item(0);
         if (expirationElement == null) {
            if (forceCreate) {
               expirationElement = XMLUtil.addElement(fRootNode, EXPIRATION_TAG, fIndent);
               fExpiration = new Expiration(expirationElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               return fGlobalOptions.getExpiration(forceCreate);
            }
         }
         else {
            fExpiration = new Expiration(expirationElement, fIndent+1);
         }
      }
      return fExpiration;
   }
   
   public void removeExpiration() {
      Element expirationElement =
         (Element)fRootNode.getElementsByTagName(EXPIRATION_TAG).item(0);
      if (expirationElement != null) {
         XMLUtil.removeNode(fRootNode, expirationElement);
      }
      // Cache reset so the next getExpiration re-reads the DOM and can inherit the global
      // expiration.
      fExpiration = null;
   }
   
   /**
    * Header information methods
    */
   public boolean hasHeaderInformation() {
      Element headerInformationElement =
         (Element)fRootNode.getElementsByTagName(HEADER_INFORMATION_TAG).item(0);
      if (headerInformationElement != null) {
         return true;
      }
      return false;
   }

   /**
    * Same resolution as the other wrapper getters; with forceCreate true on a child, a fresh local
    * header element replaces the inherited one for this level.
    */
   public HeaderInformation getHeaderInformation(boolean forceCreate) {
      if (fHeaderInformation == null) {
         Element headerInformationElement =
            (Element)fRootNode.getElementsByTagName(HEADER_INFORMATION_TAG).item(0);
         if (headerInformationElement == null) {
            if (forceCreate) {
               headerInformationElement = XMLUtil.addElement(fRootNode, HEADER_INFORMATION_TAG, fIndent);
               fHeaderInformation = new HeaderInformation(headerInformationElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               return fGlobalOptions.getHeaderInformation(forceCreate);
            }
         }
         else {
            fHeaderInformation = new HeaderInformation(headerInformationElement, fIndent+1);
         }
      }
      return fHeaderInformation;
   }

   public void removeHeaderInformation() {
      Element headerInformationElement =
         (Element)fRootNode.getElementsByTagName(HEADER_INFORMATION_TAG).item(0);
      if (headerInformationElement != null) {
         XMLUtil.removeNode(fRootNode, headerInformationElement);
      }
      fHeaderInformation = null;
   }
   
   /**
    * Ignore errors methods
    */
   public boolean hasIgnoreErrors() {
      Element ignoreErrorsElement =
         (Element)fRootNode.getElementsByTagName(IGNORE_ERRORS_TAG).item(0);
      if (ignoreErrorsElement != null) {
         return true;
      }
      return false;
   }

   public boolean isIgnoreErrors() {
      Element ignoreErrorsElement =
         (Element)fRootNode.getElementsByTagName(IGNORE_ERRORS_TAG).item(0);
      if (ignoreErrorsElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.isIgnoreErrors();
         }
         return true;
      }
      return Boolean.valueOf(ignoreErrorsElement.getAttribute(VALUE_ATTRIBUTE)).booleanValue();
   }

   public void setIgnoreErrors(boolean ignoreErrors) {
      Element ignoreErrorsElement =
         (Element)fRootNode.getElementsByTagName(IGNORE_ERRORS_TAG).item(0);
      if (ignoreErrorsElement == null) {
         ignoreErrorsElement = XMLUtil.addElement(fRootNode, IGNORE_ERRORS_TAG, fIndent);
      }
      ignoreErrorsElement.setAttribute(VALUE_ATTRIBUTE, Boolean.toString(ignoreErrors));
   }

   public void removeIgnoreErrors() {
      Element ignoreErrorsElement =
         (Element)fRootNode.getElementsByTagName(IGNORE_ERRORS_TAG).item(0);
      if (ignoreErrorsElement != null) {
         XMLUtil.removeNode(fRootNode, ignoreErrorsElement);
      }
   }

   /**
    * Ignore patterns methods
    */
   public boolean hasIgnorePatterns() {
      Element ignorePatternsElement =
         (Element)fRootNode.getElementsByTagName(IGNORE_PATTERNS_TAG).item(0);
      if (ignorePatternsElement != null) {
         return true;
      }
      return false;
   }
   
   /**
    * Follows the same cache, local, create and delegate order; a level with its own ignorePatterns
    * element never merges in the global patterns.
    */
   public IgnorePatterns getIgnorePatterns(boolean forceCreate) {
      if (fIgnorePatterns == null) {
         Element ignorePatternsElement =
            (Element)fRootNode.getElementsByTagName(IGNORE_PATTERNS_TAG).item(0);
         if (ignorePatternsElement == null) {
            if (forceCreate) {
               ignorePatternsElement = XMLUtil.addElement(fRootNode, IGNORE_PATTERNS_TAG, fIndent);
               fIgnorePatterns = new IgnorePatterns(ignorePatternsElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               return fGlobalOptions.getIgnorePatterns(forceCreate);
            }
         }
         else {
            fIgnorePatterns = new IgnorePatterns(ignorePatternsElement, fIndent+1);
         }
      }
      return fIgnorePatterns;
   }
   
   public void removeIgnorePatterns() {
      Element ignorePatternsElement =
         (Element)fRootNode.getElementsByTagName(IGNORE_PATTERNS_TAG).item(0);
      if (ignorePatternsElement != null) {
         XMLUtil.removeNode(fRootNode, ignorePatternsElement);
      }
      fIgnorePatterns = null;
   }

   /**
    * Security methods
    */
   public boolean hasSecurityMethod() {
      Element securityMethodElement =
         (Element)fRootNode.getElementsByTagName(SECURITY_METHOD_LIST_TAG).item(0);
      if (securityMethodElement != null) {
         return true;
      }
      return false;
   }

   /**
    * The element tag is "securityMethodList", but the wrapper built for it is a SecurityMethod;
    * the resolution order matches the other wrapper getters.
    */
   public SecurityMethod getSecurityMethod(boolean forceCreate) {
      if (fSecurityMethod == null) {
         Element securityMethodElement =
            (Element)fRootNode.getElementsByTagName(SECURITY_METHOD_LIST_TAG).item(0);
         if (securityMethodElement == null) {
            if (forceCreate) {
               securityMethodElement = XMLUtil.addElement(fRootNode, SECURITY_METHOD_LIST_TAG, fIndent);
               fSecurityMethod = new SecurityMethod(securityMethodElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               return fGlobalOptions.getSecurityMethod(forceCreate);
            }
         }
         else {
            fSecurityMethod = new SecurityMethod(securityMethodElement, fIndent+1);
         }
      }
      return fSecurityMethod;
   }

   public void removeSecurityMethod() {
      Element securityMethodElement =
         (Element)fRootNode.getElementsByTagName(SECURITY_METHOD_LIST_TAG).item(0);
      if (securityMethodElement != null) {
         XMLUtil.removeNode(fRootNode, securityMethodElement);
      }
      fSecurityMethod = null;
   }

   /**
    * License type methods
    */
   public boolean hasLicenseType() {
      Element licenseTypeElement =
         (Element)fRootNode.getElementsByTagName(LICENSE_TYPE_TAG).item(0);
      if (licenseTypeElement != null) {
         return true;
      }
      return false;
   }

   public int getLicenseType() {
      Element licenseTypeElement =
         (Element)fRootNode.getElementsByTagName(LICENSE_TYPE_TAG).item(0);
      // Falls back through the global chain; the top level without an element returns 1, the int
      // mapped to "none".
      if (licenseTypeElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.getLicenseType();
         }
         return 1;
      }
      // Maps the stored word to its int, for example "API" gives 3. A word missing from the map
      // yields null, and unboxing it throws NullPointerException.
      return (Integer)fLicenseTypeMapping.get(licenseTypeElement.getAttribute(VALUE_ATTRIBUTE));
   }

   public void setLicenseType(int licenseType) {
      Element licenseTypeElement =
         (Element)fRootNode.getElementsByTagName(LICENSE_TYPE_TAG).item(0);
      if (licenseTypeElement == null) {
         licenseTypeElement = XMLUtil.addElement(fRootNode, LICENSE_TYPE_TAG, fIndent);
      }
      // Converts the int back to its word through the same map, so setLicenseType(2) stores
      // value="file".
      licenseTypeElement.setAttribute(VALUE_ATTRIBUTE, (String)fLicenseTypeMapping.get(new Integer(licenseType)));
   }

   public void removeLicenseType() {
      Element licenseTypeElement =
         (Element)fRootNode.getElementsByTagName(LICENSE_TYPE_TAG).item(0);
      if (licenseTypeElement != null) {
         XMLUtil.removeNode(fRootNode, licenseTypeElement);
      }
   }

   /**
    * Verbosity level methods
    */
   public boolean hasVersbosityLevel() {
      Element verbosityLevelElement =
         (Element)fRootNode.getElementsByTagName(VERBOSITY_LEVEL_TAG).item(0);
      if (verbosityLevelElement != null) {
         return true;
      }
      return false;
   }

   public int getVerbosityLevel() {
      Element verbosityLevelElement =
         (Element)fRootNode.getElementsByTagName(VERBOSITY_LEVEL_TAG).item(0);
      if (verbosityLevelElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.getVerbosityLevel();
         }
         // Top-level default 1 is the int mapped to "verbose".
         return 1;
      }
      // Same word-to-int lookup as getLicenseType, for example "silent" gives 3; an unmapped word
      // makes the unboxing throw NullPointerException.
      return (Integer)fVerbosityLevelMapping.get(verbosityLevelElement.getAttribute(VALUE_ATTRIBUTE));
   }

   public void setVerbosityLevel(int verbosityLevel) {
      Element verbosityLevelElement =
         (Element)fRootNode.getElementsByTagName(VERBOSITY_LEVEL_TAG).item(0);
      if (verbosityLevelElement == null) {
         verbosityLevelElement = XMLUtil.addElement(fRootNode, VERBOSITY_LEVEL_TAG, fIndent);
      }
      // Stores the word for the given int, so setVerbosityLevel(3) writes value="silent" at this
      // level.
      verbosityLevelElement.setAttribute(VALUE_ATTRIBUTE, (String)fVerbosityLevelMapping.get(new Integer(verbosityLevel)));
   }

   /**
    * PHP extensions methods
    */
   public boolean hasPHPExtensions() {
      Element phpFilesExtensionsElement =
         (Element)fRootNode.getElementsByTagName(PHP_FILES_EXTENSIONS_TAG).item(0);
      if (phpFilesExtensionsElement != null) {
         return true;
      }
      return false;
   }

   /**
    * Same resolution as the other wrapper getters; it returns null rather than DEFAULT_PHP_EXTS
    * when no level has the element.
    */
   public PHPFilesExtensions getPHPFilesExtensions(boolean forceCreate) {
      if (fPHPFilesExtensions == null) {
         Element phpFilesExtensionsElement =
            (Element)fRootNode.getElementsByTagName(PHP_FILES_EXTENSIONS_TAG).item(0);
         if (phpFilesExtensionsElement == null) {
            if (forceCreate) {
               phpFilesExtensionsElement = XMLUtil.addElement(fRootNode, PHP_FILES_EXTENSIONS_TAG, fIndent);
               fPHPFilesExtensions = new PHPFilesExtensions(phpFilesExtensionsElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               return fGlobalOptions.getPHPFilesExtensions(forceCreate);
            }
         }
         else {
            fPHPFilesExtensions = new PHPFilesExtensions(phpFilesExtensionsElement, fIndent+1);
         }
      }
      return fPHPFilesExtensions;
   }

   public void removePHPFilesExtensions() {
      Element phpFilesExtensionsElement =
         (Element)fRootNode.getElementsByTagName(PHP_FILES_EXTENSIONS_TAG).item(0);
      if (phpFilesExtensionsElement != null) {
         XMLUtil.removeNode(fRootNode, phpFilesExtensionsElement);
      }
      fPHPFilesExtensions = null;
   }

   public static String[] getDefaultPHPExtensionsList() {
      // Static and independent of any XML, so it gives the same list whether or not any level
      // stores extensions.
      return DEFAULT_PHP_EXTS;
   }

   /**
    * PHP version methods
    */
   public boolean hasPHPVersion() {
      Element phpVersionElement =
         (Element)fRootNode.getElementsByTagName(PHP_VERSION_TAG).item(0);
      if (phpVersionElement != null) {
         return true;
      }
      return false;
   }

   public String getPHPVersion() {
      Element phpVersionElement =
         (Element)fRootNode.getElementsByTagName(PHP_VERSION_TAG).item(0);
      if (phpVersionElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.getPHPVersion();
         }
         // At the top level without an element the version is PHP56_VERSION, "5.6".
         return PHP56_VERSION;
      }
      // The attribute text is returned as stored, without checking it against the version
      // constants above.
      return phpVersionElement.getAttribute(VALUE_ATTRIBUTE);
   }

   public void setPHPVersion(String phpVersion) {
      // Null or empty means "no local version": the element is removed so getPHPVersion inherits
      // from the global chain, rather than storing an empty value.
      if ((phpVersion == null) || ("".equals(phpVersion))) {
         removePHPVersion();
         return;
      }
      Element phpVersionElement =
         (Element)fRootNode.getElementsByTagName(PHP_VERSION_TAG).item(0);
      if (phpVersionElement == null) {
         phpVersionElement = XMLUtil.addElement(fRootNode, PHP_VERSION_TAG, fIndent);
      }
      phpVersionElement.setAttribute(VALUE_ATTRIBUTE, phpVersion);
   }

   public void removePHPVersion() {
      Element phpVersionElement =
         (Element)fRootNode.getElementsByTagName(PHP_VERSION_TAG).item(0);
      if (phpVersionElement != null) {
         XMLUtil.removeNode(fRootNode, phpVersionElement);
      }
   }

   /**
    * Private key methods
    */
   public boolean hasPrivateKey() {
      Element privateKeyElement =
         (Element)fRootNode.getElementsByTagName(PRIVATE_KEY_TAG).item(0);
      if (privateKeyElement != null) {
         return true;
      }
      return false;
   }

   /**
    * Same resolution as the other wrapper getters; with forceCreate false on a child that lacks
    * the element, the global private key wrapper is returned, not a copy.
    */
   public PrivateKey getPrivateKey(boolean forceCreate) {
      if (fPrivateKey == null) {
         Element privateKeyElement =
            (Element)fRootNode.getElementsByTagName(PRIVATE_KEY_TAG).item(0);
         if (privateKeyElement == null) {
            if (forceCreate) {
               privateKeyElement = XMLUtil.addElement(fRootNode, PRIVATE_KEY_TAG, fIndent);
               fPrivateKey = new PrivateKey(privateKeyElement, fIndent+1);
            }
            else if (fGlobalOptions != null) {
               // The delegated result is not stored in fPrivateKey, so a later local element is
               // picked up by the next call.
               return fGlobalOptions.getPrivateKey(forceCreate);
            }
         }
         else {
            fPrivateKey = new PrivateKey(privateKeyElement, fIndent+1);
         }
      }
      return fPrivateKey;
   }

   public void removePrivateKey() {
      Element privateKeyElement =
         (Element)fRootNode.getElementsByTagName(PRIVATE_KEY_TAG).item(0);
      if (privateKeyElement != null) {
         XMLUtil.removeNode(fRootNode, privateKeyElement);
      }
      fPrivateKey = null;
   }

   /**
    * Resolve symlinks methods
    */
   public boolean hasResolveSymlinks() {
      Element resolveSymlinksElement =
         (Element)fRootNode.getElementsByTagName(RESOLVE_SYMLINKS_TAG).item(0);
      if (resolveSymlinksElement != null) {
         return true;
      }
      return false;
   }

   public boolean isResolveSymlinks() {
      Element resolveSymlinksElement =
         (Element)fRootNode.getElementsByTagName(RESOLVE_SYMLINKS_TAG).item(0);
      if (resolveSymlinksElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.isResolveSymlinks();
         }
         // Resolve symlinks defaults to true at the top level when no level sets it.
         return true;
      }
      return Boolean.valueOf(resolveSymlinksElement.getAttribute(VALUE_ATTRIBUTE)).booleanValue();
   }

   public void setResolveSymlinks(boolean resolveSymlinks) {
      Element resolveSymlinksElement =
         (Element)fRootNode.getElementsByTagName(RESOLVE_SYMLINKS_TAG).item(0);
      if (resolveSymlinksElement == null) {
         resolveSymlinksElement = XMLUtil.addElement(fRootNode, RESOLVE_SYMLINKS_TAG, fIndent);
      }
      resolveSymlinksElement.setAttribute(VALUE_ATTRIBUTE, Boolean.toString(resolveSymlinks));
   }

   public void removeResolveSymlinks() {
      Element resolveSymlinksElement =
         (Element)fRootNode.getElementsByTagName(RESOLVE_SYMLINKS_TAG).item(0);
      if (resolveSymlinksElement != null) {
         XMLUtil.removeNode(fRootNode, resolveSymlinksElement);
      }
   }

   /**
    * Support ASP tags methods
    */
   public boolean hasSupportASPTags() {
      Element supportASPTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_ASP_TAGS_TAG).item(0);
      if (supportASPTagsElement != null) {
         return true;
      }
      return false;
   }

   public boolean isSupportASPTags() {
      Element supportASPTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_ASP_TAGS_TAG).item(0);
      if (supportASPTagsElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.isSupportASPTags();
         }
         // Unlike most boolean options here, ASP tag support defaults to false when no level sets
         // it.
         return false;
      }
      return Boolean.valueOf(supportASPTagsElement.getAttribute(VALUE_ATTRIBUTE)).booleanValue();
   }

   public void setSupportASPTags(boolean supportASPTags) {
      Element supportASPTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_ASP_TAGS_TAG).item(0);
      if (supportASPTagsElement == null) {
         supportASPTagsElement = XMLUtil.addElement(fRootNode, SUPPORT_ASP_TAGS_TAG, fIndent);
      }
      supportASPTagsElement.setAttribute(VALUE_ATTRIBUTE, Boolean.toString(supportASPTags));
   }

   public void removeSupportASPTags() {
      Element supportASPTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_ASP_TAGS_TAG).item(0);
      if (supportASPTagsElement != null) {
         XMLUtil.removeNode(fRootNode, supportASPTagsElement);
      }
   }

   /**
    * Support short tags methods
    */
   public boolean hasSupportShortTags() {
      Element supportShortTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_SHORT_TAGS_TAG).item(0);
      if (supportShortTagsElement != null) {
         return true;
      }
      return false;
   }

   public boolean isSupportShortTags() {
      Element supportShortTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_SHORT_TAGS_TAG).item(0);
      if (supportShortTagsElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.isSupportShortTags();
         }
         // Short tag support defaults to true at the top level when no level sets it.
         return true;
      }
      return Boolean.valueOf(supportShortTagsElement.getAttribute(VALUE_ATTRIBUTE)).booleanValue();
   }

   public void setSupportShortTags(boolean supportShortTags) {
      Element supportShortTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_SHORT_TAGS_TAG).item(0);
      if (supportShortTagsElement == null) {
         supportShortTagsElement = XMLUtil.addElement(fRootNode, SUPPORT_SHORT_TAGS_TAG, fIndent);
      }
      supportShortTagsElement.setAttribute(VALUE_ATTRIBUTE, Boolean.toString(supportShortTags));
   }

   public void removeSupportShortTags() {
      Element supportShortTagsElement =
         (Element)fRootNode.getElementsByTagName(SUPPORT_SHORT_TAGS_TAG).item(0);
      if (supportShortTagsElement != null) {
         XMLUtil.removeNode(fRootNode, supportShortTagsElement);
      }
   }

   /**
    * Work with encoded files only methods
    */
   public boolean hasWorkWithEncodedFilesOnly() {
      Element workWithEncodedFilesOnlyElement =
         (Element)fRootNode.getElementsByTagName(WORK_WITH_ENCODED_FILES_ONLY_TAG).item(0);
      if (workWithEncodedFilesOnlyElement != null) {
         return true;
      }
      return false;
   }

   public boolean isWorkWithEncodedFilesOnly() {
      Element workWithEncodedFilesOnlyElement =
         (Element)fRootNode.getElementsByTagName(WORK_WITH_ENCODED_FILES_ONLY_TAG).item(0);
      if (workWithEncodedFilesOnlyElement == null) {
         if (fGlobalOptions != null) {
            return fGlobalOptions.isWorkWithEncodedFilesOnly();
         }
         // Defaults to false at the top level, so files are not limited to encoded ones unless
         // some level stores value="true".
         return false;
      }
      return Boolean.valueOf(workWithEncodedFilesOnlyElement.getAttribute(VALUE_ATTRIBUTE)).booleanValue();
   }

   public void setWorkWithEncodedFilesOnly(boolean workWithEncodedFilesOnly) {
      Element workWithEncodedFilesOnlyElement =
         (Element)fRootNode.getElementsByTagName(WORK_WITH_ENCODED_FILES_ONLY_TAG).item(0);
      if (workWithEncodedFilesOnlyElement == null) {
         workWithEncodedFilesOnlyElement = XMLUtil.addElement(fRootNode, WORK_WITH_ENCODED_FILES_ONLY_TAG, fIndent);
      }
      // Boolean.toString writes "true" or "false", which is exactly what the Boolean.valueOf read
      // in isWorkWithEncodedFilesOnly turns back into the same value.
      workWithEncodedFilesOnlyElement.setAttribute(VALUE_ATTRIBUTE, Boolean.toString(workWithEncodedFilesOnly));
   }

   public void removeWorkWithEncodedFilesOnly() {
      Element workWithEncodedFilesOnlyElement =
         (Element)fRootNode.getElementsByTagName(WORK_WITH_ENCODED_FILES_ONLY_TAG).item(0);
      if (workWithEncodedFilesOnlyElement != null) {
         XMLUtil.removeNode(fRootNode, workWithEncodedFilesOnlyElement);
      }
   }
}
