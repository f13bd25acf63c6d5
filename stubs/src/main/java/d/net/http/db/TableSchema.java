// Stand-in for OkGo 3's internals (here under d.net.http): a table's name and its columns, from which
// the CREATE TABLE statement is built.
package d.net.http.db;

import java.util.ArrayList;
import java.util.List;

public class TableSchema {
    public final String name;
    public final List<Column> columns = new ArrayList<>();

    public TableSchema(String name) {
        this.name = name;
    }

    public TableSchema addColumn(String name, String type) {
        columns.add(new Column(name, type));
        return this;
    }

    /** The first column is the primary key. */
    public String buildCreateSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append('(');
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(column.name).append(' ').append(column.type);
            if (i == 0) {
                sb.append(" PRIMARY KEY");
            }
        }
        return sb.append(')').toString();
    }

    public static class Column {
        public final String name;
        public final String type;

        public Column(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }
}
