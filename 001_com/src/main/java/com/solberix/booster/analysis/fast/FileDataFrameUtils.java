/*
 * Stores a table of string columns on disk and loads it back. write puts each column in its own
 * file named after the column's name and type, one value per line, and turns nulls into a marker
 * line. read lists the folder, rebuilds the names and types from the file names, then fills each
 * column from its file. Data holds three parallel arrays, where entry i of names, types and
 * columnars describes the same column.
 */
package com.solberix.booster.analysis.fast;

import com.lorbenex.polars.report.common.base.Objects;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDataFrameUtils {

    /**
     * Creates the folder if needed, then appends each column's rows to its file. FileWriter is
     * opened in append mode, so writing twice to the same folder adds rows after the existing ones
     * instead of replacing them.
     */
    public static void write(String foldPath, Data data) throws Exception {
        File fold = new File(foldPath);
        if (!fold.exists()) {
            fold.mkdirs();
        }
        System.out.println("denote path:" + fold.getAbsolutePath());
        foldPath = fold.getAbsolutePath();
        for (int i = 0; i < data.names.length; i++) {
            // For example, name "price" with type 3 gives the file name "price___3", which read
            // later splits back into "price" and 3.
            String fileName = data.names[i] + "___" + data.types[i];
            // Adds a separator only when the absolute path does not already end with one.
            File file = new File(foldPath.endsWith(File.separator) ? foldPath + fileName : foldPath + File.separator + fileName);
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter writer = new BufferedWriter(fileWriter);
            int rowCount = data.columnars[i].size();
            for (int j = 0; j < rowCount; j++) {
                String value = data.columnars[i].get(j);
                // nulls are stored as a marker line
                if (value == null) {
                    value = "fb_null_fb";
                }
                writer.write(value);
                writer.write("\n");
            }
            writer.close();
            fileWriter.close();
        }
    }

    /**
     * Makes two passes over the same listing. The first pass collects names and types, and the
     * second fills the columns. Both passes skip entries without "___", so column col in the
     * second pass matches the col-th name found in the first. Column order follows fold.list(),
     * which the platform does not guarantee to match the order used by write.
     */
    public static Data read(String foldPath) throws Exception {
        File fold = new File(foldPath);
        String[] fileNames = fold.list();
        String[] names = new String[fileNames.length];
        int[] types = new int[fileNames.length];
        int countFile = 0;
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            if (fileName.contains("___")) {
                names[countFile] = fileName.split("___")[0];
                // Integer.valueOf throws NumberFormatException if the part after "___" is not an
                // integer.
                types[countFile] = Integer.valueOf(fileName.split("___")[1]);
                countFile++;
            }
        }
        foldPath = fold.getAbsolutePath();
        // The arrays were sized for every folder entry, so they are cut down to the countFile
        // entries that matched.
        Data data = new Data(Arrays.copyOf(names, countFile), Arrays.copyOf(types, countFile));
        int col = 0;
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = fileNames[i];
            if (!fileName.contains("___")) {
                continue;
            }
            File file = new File(foldPath.endsWith(File.separator) ? foldPath + fileName : foldPath + File.separator + fileName);
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Turns the marker written by write back into null.
                if (line.equals("fb_null_fb")) {
                    line = null;
                }
                data.columnars[col].add(line);
            }
            bufferedReader.close();
            fileReader.close();
            col++;
        }
        return data;
    }

    public static class Data {

        protected String[] names;

        protected int[] types;

        protected List<String>[] columnars;

        public Data(String[] names, int[] types) {
            this.names = names;

            this.types = types;

            // Java cannot create a generic array, so a raw List array is filled with one empty
            // ArrayList per type.
            columnars = new List[types.length];
            for (int i = 0; i < types.length; i++) {
                columnars[i] = new ArrayList<>();
            }
        }

        /**
         * Appends one row, putting values[i] at the end of column i. An array longer than the
         * column count throws ArrayIndexOutOfBoundsException, and a shorter one leaves the later
         * columns a row behind.
         */
        public void add(String[] values) {
            for (int i = 0; i < values.length; i++) {
                columnars[i].add(values[i]);
            }
        }

        /**
         * Removes all rows but keeps names, types and the column lists themselves.
         */
        public void cleanData() {
            for (List<String> column : columnars) {
                column.clear();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Data)) {
                return false;
            }
            Data data = (Data) o;
            // Arrays.equals on columnars uses List.equals for each pair, so two Data objects with
            // equal contents compare equal.
            return Arrays.equals(names, data.names)
                    && Arrays.equals(types, data.types)
                    && Arrays.equals(columnars, data.columnars);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(Arrays.hashCode(names), Arrays.hashCode(types), Arrays.hashCode(columnars));
        }
    }
}
