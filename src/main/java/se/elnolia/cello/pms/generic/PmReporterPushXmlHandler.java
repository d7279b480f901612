package se.elnolia.cello.pms.generic;

/**
 * An XML handler interface to be implemented and used by Reporter to forward XML objects to be
 * handled by PMS.
 */
public interface PmReporterPushXmlHandler {
    /**
     * Maximum size of a pushed XML object.
     */
    public static final int PMR_MAX_SIZE_OF_XML = 60000;

    /**
     * Let the PMS core handle this XML object.
     */
    public void pushXml(int pmrDataSize, String xmlWithScannerId);
}
