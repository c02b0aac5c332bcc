package melnenix.Legacy

/**
 * Thrown when the former history cannot be moved into the current database.
 */
class QSLegacyMapperException(error: LegacyMapperError) : Exception(error.name)
