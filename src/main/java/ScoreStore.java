/*
 * Keeps a five-entry high-score table in a MIDP record store. getInstance creates the singleton
 * and, until opening succeeds, tries to open the store and load. load either writes the default
 * table as the first record or reads the last-assigned record. insertScore shifts lower entries
 * down and calls save, which overwrites that same record. A record holds 5 ints, 5 UTF strings and
 * a boolean.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ScoreStore {
    private static ScoreStore instance;
    private static RecordStore recordStore = null;
    private int recordId;
    ScoreStore.ScoreTable table;
    /**
     * Passing true to openRecordStore creates the store when it does not exist.
     */
    private static final String STORE_NAME = "DLG_CQ";

    private ScoreStore() {
        table = new ScoreStore.ScoreTable();
    }
    public ScoreStore.ScoreTable getTable() {
        return table;
    }
    public static ScoreStore getInstance() {
        if (null == instance) {
            instance = new ScoreStore();
        }

        // A failed open leaves recordStore null; save and load then do nothing, and the next
        // getInstance call tries again.
        if (recordStore == null) {
            try {
                recordStore = RecordStore.openRecordStore(STORE_NAME, true);
                instance.load();
            } catch (Exception e) {
            }
        }

        return instance;
    }

    public void save() {
        if (recordStore != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            table.writeTo(out);
            byte[] bytes = buffer.toByteArray();

            try {
                // Overwrites the record whose id load found or created; failures are printed and
                // otherwise ignored.
                recordStore.setRecord(recordId, bytes, 0, bytes.length);
            } catch (RecordStoreException e) {
                System.out.println("save failed.");
            }
        }

    }

    public int load() {
        if (recordStore != null) {
            try {
                ByteArrayOutputStream buffer;
                DataOutputStream out;
                byte[] bytes;
                // An empty store gets the default table as its first record and keeps that id. The
                // return value is 0 when defaults are in use and 1 when the table was read back.
                if (recordStore.getNumRecords() == 0) {
                    buffer = new ByteArrayOutputStream();
                    out = new DataOutputStream(buffer);
                    table.writeTo(out);
                    bytes = buffer.toByteArray();
                    recordId = recordStore.addRecord(bytes, 0, bytes.length);
                    return 0;
                }

                // The most recently added record holds the table.
                recordId = recordStore.getNextRecordID();
                if (recordId > 0) {
                    // getNextRecordID is the id the next addRecord would get, so one less is the
                    // last id assigned; for example, next 2 means record 1. If that record is
                    // gone, getRecord throws, "load failed." is printed and 0 is returned.
                    --recordId;
                    bytes = recordStore.getRecord(recordId);
                    if (bytes == null) {
                        return 0;
                    }

                    ByteArrayInputStream source = new ByteArrayInputStream(bytes);
                    DataInputStream in = new DataInputStream(source);
                    table.readFrom(in);
                    return 1;
                }
            } catch (Exception e) {
                System.out.println("load failed.");
            }
        }

        return 0;
    }

    public class ScoreTable {
        static final int TABLE_SIZE = 5;

        public int[] scores;
        public String[] names;
        boolean modified;

        public ScoreTable() {
            scores = new int[TABLE_SIZE];
            names = new String[TABLE_SIZE];
            resetDefaults();
            modified = false;
        }

        /**
         * Reads in the same order writeTo writes. An IOException part way through keeps the
         * entries already read and the old values for the rest.
         */
        private void readFrom(DataInputStream in) {
            try {
                for (int i = 0; i < scores.length; ++i) {
                    scores[i] = in.readInt();
                }

                for (int i = 0; i < names.length; ++i) {
                    names[i] = in.readUTF();
                }

                modified = in.readBoolean();
            } catch (IOException e) {
                System.out.println("read error!");
            }

        }

        private void writeTo(DataOutputStream out) {
            try {
                for (int i = 0; i < scores.length; ++i) {
                    out.writeInt(scores[i]);
                }

                for (int i = 0; i < names.length; ++i) {
                    // writeUTF rejects null, so null names are replaced with "" in the table
                    // itself, not only in the output.
                    if (names[i] == null) {
                        names[i] = "";
                    }

                    out.writeUTF(names[i]);
                }

                out.writeBoolean(modified);
            } catch (IOException e) {
                System.out.println("save failed.");
            }

        }

        public void insertScore(String name, int score) {
            int rank = findRank(score);
            if (rank != -1) {
                // Moves entries rank..3 one place down, which drops the old last entry. For rank 1
                // this copies 3→4, 2→3 and 1→2 before filling slot 1. save() belongs to the
                // enclosing ScoreStore, so each insert is written to storage at once.
                for (int i = 3; i >= rank; --i) {
                    scores[i + 1] = scores[i];
                    names[i + 1] = names[i];
                }

                scores[rank] = score;
                names[rank] = name;
                save();
            }

        }

        /**
         * Returns the first slot whose score is strictly lower, so a tie ranks below the existing
         * equal score. With the defaults, 12000 gets rank 4. The result is -1 when the score does
         * not beat the last entry.
         */
        public int findRank(int score) {
            int rank = -1;

            for (int i = 0; i < TABLE_SIZE; ++i) {
                if (scores[i] < score) {
                    rank = i;
                    break;
                }
            }

            return rank;
        }

        private void resetDefaults() {
            names[0] = "ACE";
            scores[0] = 25000;
            names[1] = "JET";
            scores[1] = 16000;
            names[2] = "SKY";
            scores[2] = 12100;
            names[3] = "ABC";
            scores[3] = 12000;
            names[4] = "Pilot";
            scores[4] = 1000;
        }
    }
}
