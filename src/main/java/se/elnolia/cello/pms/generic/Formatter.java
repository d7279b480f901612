package se.elnolia.cello.pms.generic;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;

import se.elnolia.cello.support.debug.MessageLog;

/**
 * Writes measured data to one file per sequence number in the output directory. A file is opened
 * (for appending) by the first store of its number and closed by endFile.
 */
class Formatter {

    private File dir;
    /**
     * seqNo is boxed to Integer, and the keys match by value.
     */
    private Map files = new Hashtable(); // seqNo -> open PrintWriter

    Formatter(File dir) {
        this.dir = dir;
    }

    /**
     * Writes one line per element: its MO ids, then name=value for each counter; null elements are
     * skipped. Reusable data is unlocked once written.
     */
    synchronized void storeMeasuredData(MeasuredData[] mds, int seqNo) {
        // The first store of a number opens its file; the others reuse it until endFile.
        PrintWriter out = (PrintWriter) files.get(seqNo);
        if (out == null) {
            try {
                // true appends, so a file opened again for a number after endFile continues it
                // instead of overwriting it.
                out = new PrintWriter(new BufferedWriter(new FileWriter(new File(dir,
                        "pmdata_" + seqNo + ".txt"), true)));
            } catch (IOException e) {
                MessageLog.traceError(getClass(), "Cannot open the file of seqNo " + seqNo, e);
                return;
            }
            files.put(seqNo, out);
        }
        for (int i = 0; i < mds.length; i++) {
            if (mds[i] == null) {
                continue;
            }
            StringBuffer line = new StringBuffer();
            mds[i].getMoIds(line);
            for (int j = 0; j < mds[i].counterNames.length; j++) {
                line.append(' ').append(mds[i].counterNames[j]).append('=')
                        .append(mds[i].counterValues[j]);
            }
            // PrintWriter does not throw; a write error shows only through checkError in endFile.
            out.println(line);
            // Unlocked only once its line is built, so the scanner can't refill it while it is
            // being read.
            if (mds[i] instanceof MeasuredDataReusable) {
                ((MeasuredDataReusable) mds[i]).unlock();
            }
        }
    }

    /**
     * Closes the file of seqNo; does nothing when none is open.
     */
    synchronized void endFile(int seqNo) {
        PrintWriter out = (PrintWriter) files.remove(seqNo);
        if (out != null) {
            out.close();
            // checkError also reports an error from the flush done by close.
            if (out.checkError()) {
                MessageLog.info(getClass(), "Writing the file of seqNo " + seqNo + " failed");
            }
        }
    }
}
