package se.elnolia.cello.pms.generic;

/**
 * The counter values measured for one or more managed objects.
 */
class MeasuredData {

    final String[] moIds;
    final String[] counterNames;
    /**
     * As long as counterNames; Formatter reads both with the same index.
     */
    final int[] counterValues;

    /**
     * @param counterNames
     *            the counter names, in the order of counterValues
     */
    MeasuredData(String[] moIds, String[] counterNames, int[] counterValues) {
        this.moIds = moIds;
        this.counterNames = counterNames;
        this.counterValues = counterValues;
    }

    String getFirstMoId() {
        // moIds must hold at least one id.
        return moIds[0];
    }

    /**
     * Appends all MO ids, separated by spaces.
     */
    void getMoIds(StringBuffer sb) {
        for (int i = 0; i < moIds.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(moIds[i]);
        }
    }
}
