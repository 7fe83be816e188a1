/*
 * Defines key names for settings such as expiry, product name, host IDs, IP ranges and I5 details,
 * two lists of those keys, and a shared date format, and carries one set of such settings as a
 * mutable bean. The instance state is plain fields with matching getters and setters that do no
 * validation or conversion. Arrays, the date and the map are therefore stored and handed back by
 * reference, and callers share them. Unset ints stay 0, unset booleans false and unset references
 * null.
 */
package com.weldevex.guard.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ZL {
	public static final String EXPIRES = "Expires";
	public static final String NEVER = "Never";
	public static final String REGISTERED_TO = "Registered-To";
	public static final String PRODUCT_NAME = "Product-Name";
	public static final String MAX_CONCURRENT = "Max-Concurrent";
	public static final String NOT_LOCKED = "Not-Locked";
	public static final String HOST_ID = "Host-ID";
	public static final String HARDWARE_LOCKED = "Hardware-Locked";
	public static final String IP_RANGE = "IP-Range";
	
	public static final String MULTILINE_TAG = "__multiline__";
	public static final String NO_LEASE_ERROR = "No-Lease-Error";
	/**
	 * YES/NO and LC_YES/LC_NO differ only in case, and String.equals tells them apart, so a
	 * comparison has to pick the spelling it expects or use equalsIgnoreCase.
	 */
	public static final String NO = "No";
	public static final String YES = "Yes";
	public static final String LC_NO = "no";
	public static final String LC_YES = "yes";
	public static final String WAIT_FOR_LEASE = "Wait-For-Lease";
	public static final String NO_COOKIES_BROWSER_ERROR = "No-Cookies-Browser-Error";
	public static final String REQUIRE_COOKIES_BROWSER = "Require-Cookies-Browser";
	public static final String LEASE_EXPIRATION = "Lease-Expiration";
	public static final String COMPANY_KEY = "Company-Key";
	
	// i5 deployment 
	public static final String I5_LICENSE = "I5-license";
	public static final String I5_MODEL_NUMBER = "I5-Model-Number";
	public static final String I5_SYSTEM_NAME = "I5-System-Name";
	public static final String I5_OS_LEVEL = "I5-OS-level";
	public static final String I5_SERIAL_NUMBER = "I5-Serial-Number";
	public static final String I5_PROCESS_GROUP_NUMBER = "I5-Process-Group-Number";
	
	public static final String SERIAL_NO = "Serial-No";
	
	/**
	 * Lists 15 keys: every key above except NEVER, MULTILINE_TAG, the four yes/no words, the five
	 * I5 detail keys and SERIAL_NO; I5_LICENSE is here, while its details are in I5_ATTRIBUTES.
	 */
	public static final String[] ALL_ATTRIBUTES = {EXPIRES, REGISTERED_TO, PRODUCT_NAME, MAX_CONCURRENT,
		NOT_LOCKED, HOST_ID, HARDWARE_LOCKED, IP_RANGE, NO_LEASE_ERROR, WAIT_FOR_LEASE, NO_COOKIES_BROWSER_ERROR,
		REQUIRE_COOKIES_BROWSER, LEASE_EXPIRATION, COMPANY_KEY, I5_LICENSE}; 

	/**
	 * Holds the five I5 detail keys, none of which is in ALL_ATTRIBUTES, so code walking both
	 * arrays sees each of these keys once.
	 */
	public static final String[] I5_ATTRIBUTES = {I5_MODEL_NUMBER, I5_SYSTEM_NAME, I5_OS_LEVEL, I5_SERIAL_NUMBER, I5_PROCESS_GROUP_NUMBER}; 
	
	/**
	 * Formats and parses day, three-letter English month and four-digit year whatever the default
	 * locale is; SimpleDateFormat keeps mutable state, so threads sharing this one instance need
	 * to synchronize on it.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

    /**
     * No code in this class ties these fields to the key constants above; they correspond by name
     * only.
     */
    private String productName;
    private String registerTo;
    private Date expirationDate;
    /**
     * Stays 0 until set; no range is enforced here or in leaseExpiration.
     */
    private int maxConcurrentUsers;
    /**
     * Each array may hold several host IDs or IP ranges; the setters keep the caller's array, so
     * later changes to it show through the getters.
     */
    private String[] hostIDs;
    private String[] iPRanges;
    private int leaseExpiration;
    private boolean requireCookiesBrowser;
    private String noCookiesBrowserError;
    private boolean waitForLease;
    private String noLeaseError;
    private String privateKey;
    /**
     * Raw Map with no declared key or value types, so callers cast the entries they read.
     */
    private Map advancedAttributes;
    
    /**
     * Independent of the I5 detail strings; setting it to false leaves those strings as they were.
     */
    private boolean i5License;
	private String i5ModelNumber;
	private String i5SystemName;
	private String i5OSLevel;
	private String i5SerialNumber;
	private String i5ProcessGroupNumber;
	/**
	 * Its key SERIAL_NO is in neither ALL_ATTRIBUTES nor I5_ATTRIBUTES.
	 */
	private String serialNumber;
	
    public Date getExpirationDate() {
        return expirationDate;
    }
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }
    public String[] getIPRanges() {
        return iPRanges;
    }
    public void setIPRanges(String[] ipRanges) {
        iPRanges = ipRanges;
    }
    public String[] getHostIDs() {
        return hostIDs;
    }
    public void setHostIDs(String[] hostIDs) {
        this.hostIDs = hostIDs;
    }
    public int getLeaseExpiration() {
        return leaseExpiration;
    }
    public void setLeaseExpiration(int leaseExpiration) {
        this.leaseExpiration = leaseExpiration;
    }
    public int getMaxConcurrentUsers() {
        return maxConcurrentUsers;
    }
    public void setMaxConcurrentUsers(int maxConcurrentUsers) {
        this.maxConcurrentUsers = maxConcurrentUsers;
    }
    public String getNoCookiesBrowserError() {
        return noCookiesBrowserError;
    }
    public void setNoCookiesBrowserError(String noCookiesBrowserError) {
        this.noCookiesBrowserError = noCookiesBrowserError;
    }
    public String getNoLeaseError() {
        return noLeaseError;
    }
    public void setNoLeaseError(String noLeaseError) {
        this.noLeaseError = noLeaseError;
    }
    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getRegisterTo() {
        return registerTo;
    }
    public void setRegisterTo(String registerTo) {
        this.registerTo = registerTo;
    }
    public boolean isRequireCookiesBrowser() {
        return requireCookiesBrowser;
    }
    public void setRequireCookiesBrowser(boolean requireCookiesBrowser) {
        this.requireCookiesBrowser = requireCookiesBrowser;
    }
    public boolean isWaitForLease() {
        return waitForLease;
    }
    public void setWaitForLease(boolean waitForLease) {
        this.waitForLease = waitForLease;
    }
	public String getPrivateKey() {
		return privateKey;
	}
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	public Map getAdvancedAttributes() {
		return advancedAttributes;
	}
	public void setAdvancedAttributes(Map advancedAttributes) {
		this.advancedAttributes = advancedAttributes;
	}
	public boolean isI5License() {
		return i5License;
	}
	public void setI5License(boolean i5system) {
		i5License = i5system;
	}
	public String getI5ModelNumber() {
		return i5ModelNumber;
	}
	public void setI5ModelNumber(String modelNumber) {
		i5ModelNumber = modelNumber;
	}
	public String getI5OSLevel() {
		return i5OSLevel;
	}
	public void setI5OSLevel(String level) {
		i5OSLevel = level;
	}
	public String getI5ProcessGroupNumber() {
		return i5ProcessGroupNumber;
	}
	public void setI5ProcessGroupNumber(String processGroupNumber) {
		i5ProcessGroupNumber = processGroupNumber;
	}
	public String getI5SerialNumber() {
		return i5SerialNumber;
	}
	/**
	 * The parameter shadows the serialNumber field, so this writes only i5SerialNumber and leaves
	 * serialNumber unchanged.
	 */
	public void setI5SerialNumber(String serialNumber) {
		i5SerialNumber = serialNumber;
	}
	public String getI5SystemName() {
		return i5SystemName;
	}
	public void setI5SystemName(String systemName) {
		i5SystemName = systemName;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
