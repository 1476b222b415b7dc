/*
 * Builds SQLite statement strings by concatenation: table creation from name and option pairs,
 * optional FOREIGN KEY clauses, DROP TABLE and ADD COLUMN. beginCreateTable writes the column list
 * with a trailing ", " and no closing parenthesis. createTable trims that tail,
 * foreignKeyTableBody uses it as the separator before its clause, and each public builder adds its
 * own closing text. Names and values are inserted as given, so callers pass them in their final
 * SQL form.
 */
package app.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Do tworzenia zapytań SQL.
 */
public final class SqlBuilder {
  /**
   * Tworzy pierwszą polowę kwerendy.
   *
   * @param body Pierwszy parametr
   * @param parameters Parametry tabeli
   */
  @NotNull
  public static String beginCreateTable(@NotNull String body, @NotNull String... parameters) {
    // Pairs are (column name, column options), so an odd count would leave a name without options
    // and zero would produce an empty column list.
    if(parameters.length % 2 != 0 || parameters.length == 0) {
      throw new IllegalArgumentException("Ilość parametrów: (nazwa kolumny, opcje kolumny) musi być parzysta i nie może być zerem!");
    }
    String tableCreation = "CREATE TABLE IF NOT EXISTS " + body + " (";

    // Starting at -1 lets the first pass land on index 0, and each pass reads a name then its
    // options. An even length guarantees i reaches the last index exactly, so ("t", "id",
    // "INTEGER", "name", "TEXT") gives "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT, ".
    int i = - 1;
    do {
      i++;
      String column = parameters[i];
      String columnOptions = parameters[++i];
      tableCreation += column + " " + columnOptions + ", ";
    } while(i != parameters.length - 1);

    return tableCreation;
  }

  /**
   * Tworzy pierwsze pole kwerendy z {@code FOREIGN KEY}.
   */
  @NotNull
  public static String foreignKeyTableBody(@NotNull String tableName, @NotNull String foreignKey,
                                           @NotNull String primaryKeyName, @NotNull String primaryKeyColumn,
                                           @Nullable String... parameters) {
    // Shares beginCreateTable's pair rules, so an odd or empty parameter list throws
    // IllegalArgumentException before any key clause is added.
    String beginCreateTable = beginCreateTable(tableName, parameters);
    // Follows the trailing ", " directly, giving "... name TEXT, FOREIGN KEY (owner) REFERENCES
    // users (id)" with the table still open.
    beginCreateTable += "FOREIGN KEY (" + foreignKey + ") ";
    beginCreateTable += "REFERENCES " + primaryKeyName + " (" + primaryKeyColumn + ")";
    return beginCreateTable;
  }

  /** Tworzy kwerendę tworzenia tabeli.*/
  @NotNull
  public static String createTable(@NotNull String tableName, @Nullable String... parameters) {
    String beginCreateTable = beginCreateTable(tableName, parameters);
    // Removes the two characters of the trailing ", " before closing, giving "... name TEXT);".
    beginCreateTable = beginCreateTable.substring(0, beginCreateTable.length() - 2);
    return beginCreateTable + ");";
  }

  /**
   * Tworzy tabelę z kluczem zewnętrznym.
   *
   * @param tableName gdzie ma zostać utworzona tabela
   * @param foreignKey co zostanie dodane jako pole {@code FOREIGN KEY}
   * @param primaryKeyName z jakiej tabeli ma nastąpić odnośnik kluczu zewnętrznego
   * @param primaryKeyColumn co z jakiej tabeli ma zostać dodane jako {@code FOREIGN KEY}
   * @param parameters Parametry, nazwa kolumny musi być parzysta,
   *                   a drugi parametr to zasada fragmentu, np.: {@code INTEGER PRIMARY KEY}
   */
  @NotNull
  public static String createTableWithForeignKey(@NotNull String tableName,
                                                 @NotNull String foreignKey,
                                                 @NotNull String primaryKeyName,
                                                 @NotNull String primaryKeyColumn,
                                                 @Nullable String... parameters) {
    // Table "pets", key "owner", referenced "users" (column "id") and pairs ("id", "INTEGER") give
    // "CREATE TABLE IF NOT EXISTS pets (id INTEGER, FOREIGN KEY (owner) REFERENCES users (id));".
    String parentTable = foreignKeyTableBody(
        tableName,
        foreignKey,
        primaryKeyName,
        primaryKeyColumn,
        parameters
    );

    // Closes the column list and ends the statement.
    parentTable += ");";
    return parentTable;
  }

  /**
   * Tworzy tabelę z kluczem zewnętrznym.
   *
   * @param tableName gdzie ma zostać utworzona tabela
   * @param foreignKey1 co zostanie dodane jako pole {@code FOREIGN KEY}
   * @param primaryKeyName1 z jakiej tabeli ma nastąpić odnośnik kluczu zewnętrznego
   * @param primaryKeyColumn1 co z jakiej tabeli ma zostać dodane jako {@code FOREIGN KEY}
   * @param parameters Parametry, nazwa kolumny musi być parzysta,
   *                   a drugi parametr to zasada fragmentu, np.: {@code INTEGER PRIMARY KEY}
   */
  @NotNull
  public static String createTableWithTwoForeignKeys(@NotNull String tableName,
                                               @NotNull String foreignKey1,
                                               @NotNull String primaryKeyName1,
                                               @NotNull String primaryKeyColumn1,
                                               @NotNull String foreignKey2,
                                               @NotNull String primaryKeyName2,
                                               @NotNull String primaryKeyColumn2,
                                               @Nullable String... parameters) {
    String parentTable = foreignKeyTableBody(
        tableName,
        foreignKey1,
        primaryKeyName1,
        primaryKeyColumn1,
        parameters
    );

    // The second clause goes after the first with a comma. The doubled ")" closes both the
    // referenced column and the table, and this variant ends without a semicolon.
    parentTable += ", FOREIGN KEY (" + foreignKey2 + ") ";
    parentTable += "REFERENCES " + primaryKeyName2 + " (" + primaryKeyColumn2 + "))";

    return parentTable;
  }

    /**
     * Tworzy tabelę z kluczem zewnętrznym.
     *
     * @param tableName gdzie ma zostać utworzona tabela
     * @param foreignKey1 co zostanie dodane jako pole {@code FOREIGN KEY}
     * @param primaryKeyName1 z jakiej tabeli ma nastąpić odnośnik kluczu zewnętrznego
     * @param primaryKeyColumn1 co z jakiej tabeli ma zostać dodane jako {@code FOREIGN KEY}
     * @param parameters Parametry, nazwa kolumny musi być parzysta,
     *                   a drugi parametr to zasada fragmentu, np.: {@code INTEGER PRIMARY KEY}
     */
    @NotNull
    public static String createTableWithThreeForeignKeys(@NotNull String tableName,
                                                     @NotNull String foreignKey1,
                                                     @NotNull String primaryKeyName1,
                                                     @NotNull String primaryKeyColumn1,
                                                     @NotNull String foreignKey2,
                                                     @NotNull String primaryKeyName2,
                                                     @NotNull String primaryKeyColumn2,
                                                     @NotNull String foreignKey3,
                                                     @NotNull String primaryKeyName3,
                                                     @NotNull String primaryKeyColumn3,
                                                     @Nullable String... parameters) {
        String parentTable = foreignKeyTableBody(
                tableName,
                foreignKey1,
                primaryKeyName1,
                primaryKeyColumn1,
                parameters
        );

        // Same pattern with two extra clauses, where the final "));" closes the referenced column,
        // the table and the statement.
        parentTable += ", FOREIGN KEY (" + foreignKey2 + ") ";
        parentTable += "REFERENCES " + primaryKeyName2 + " (" + primaryKeyColumn2 + ")";

        parentTable += ", FOREIGN KEY (" + foreignKey3 + ") ";
        parentTable += "REFERENCES " + primaryKeyName3 + " (" + primaryKeyColumn3 + "));";

        return parentTable;
    }

  @NotNull
  public static String dropTable(@NotNull String tableName) {
    // IF EXISTS lets the statement run even when the table is absent.
    return "DROP TABLE IF EXISTS " + tableName;
  }

  /**
   * Dodaje {@code INTEGER} kolumnie do tabeli.
   *
   * @param tableName Tabela
   * @param columnName Nazwa kolumny
   * @param defaultValue Domyślny numer
   */
  public static String addIntegerColumn(@NonNull String tableName, @NonNull String columnName,
                                        Integer defaultValue) {
    // String concatenation turns a null default into the word null, so a null Integer yields
    // "DEFAULT null".
    return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " INTEGER DEFAULT " +
        defaultValue;
  }


  /**
   * Dodaje {@code TEXT} kolumnie do tabeli.
   *
   * @param tableName Tabela
   * @param columnName Nazwa kolumny
   * @param defaultValue Domyślna wartość, wstawiana do zapytania bez zmian
   */
  public static String addTextColumn(@NonNull String tableName, @NonNull String columnName,
                                     String defaultValue) {
    // A text default must carry its own quotes, so passing "'none'" yields "TEXT DEFAULT 'none'".
    return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " TEXT DEFAULT " +
        defaultValue;
  }
}
