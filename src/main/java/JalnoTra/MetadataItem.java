package JalnoTra;

/**
 * An item of a database schema document read through SchemaReader.
 */
abstract class MetadataItem {
}
