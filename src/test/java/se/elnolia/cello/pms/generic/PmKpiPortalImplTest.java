/*
 * Tests the PmKpiPortalImpl singleton. It answers whether an MO type and its counters are known,
 * using the shipped MO data, and returns the factories registered in ObjectRepository.
 */
package se.elnolia.cello.pms.generic;

import static org.junit.Assert.*;

import org.junit.Test;

public class PmKpiPortalImplTest {

    private static String[] a(String... s) {
        return s;
    }

    @Test
    public void answersFromShippedMoDataAndFactories() {
        PmKpiPortal p = PmKpiPortalImpl.instance();
        assertTrue(p.checkMoType("UtranCell"));
        assertFalse(p.checkMoType("PmsvcNoSuchMo"));
        assertArrayEquals(a("pmNoSuch"), p.checkPmCounters("UtranCell",
                a("pmTotNoRrcConnectReq", "pmNoSuch", "pmRrcConnEstabTime")));
        assertArrayEquals(a("pmRrcConnEstabTime"), p.checkPmCounters("UtranCell",
                a("pmTotNoRrcConnectReq", "pmRrcConnEstabTime")));
        // An empty anonymous subclass gives a distinct instance, so assertSame proves that the
        // portal hands back the registered object itself.
        BasicScannerFactory f = new BasicScannerFactory() {
        };
        ObjectRepository.instance().registerFactory("PmsvcScanner", f);
        assertSame(f, p.getFactory("PmsvcScanner"));
    }

    @Test
    public void countersBelongToTheirMoType() {
        PmKpiPortal p = PmKpiPortalImpl.instance();
        // All the counters given for Aal2Ap are known, so none is returned. pmProcessorLoad is
        // reported both for UtranCell and for an unknown MO type.
        assertArrayEquals(a(), p.checkPmCounters("Aal2Ap", a("pmExisOrigConns", "pmUnSuccOutConnsLocal")));
        assertArrayEquals(a("pmProcessorLoad"), p.checkPmCounters("UtranCell", a("pmProcessorLoad")));
        assertArrayEquals(a("pmProcessorLoad"), p.checkPmCounters("PmsvcNoSuchMo", a("pmProcessorLoad")));
    }
}
