/*
 * Stores a location type, reference, comment and incident ticket, and converts them to and from a
 * four-element string array. Serialize and deserialize share one field order, so changing either
 * means changing both.
 */
package melnenix.TestModule.Model

class QSUserObservations{
  lateinit var locationType: QSLocationType
  lateinit var reference: String
  lateinit var comment: String
  lateinit var incidentTicket : String


  /**
   * All fields stay unset here; reading one before assignment throws
   * UninitializedPropertyAccessException.
   */
  constructor(){}

  // Delegates with an outdoor location, then marks the location as unspecified
  constructor(references: String, comments: String) : this(QSLocationType.outdoor, references, comments, ""){
    locationType = QSLocationType.unspecified
    reference = references
    comment = comments
    incidentTicket = ""
  }

  constructor(locationType: QSLocationType, references: String, comments: String, incidentTicket : String) : this(){
    this.locationType = locationType
    reference = references
    comment = comments
    this.incidentTicket = incidentTicket
  }

  fun serialize(): Array<String> {
    return arrayOf(
      locationType.name,
      reference,
      comment,
      incidentTicket
    )
  }

  companion object {
    // Rebuilds an instance from the array produced by serialize()
    @JvmStatic fun deserialize(ss: Array<String>): QSUserObservations {
      // valueOf throws IllegalArgumentException when ss[0] names no enum constant, and an array
      // shorter than four elements throws on indexing.
      return QSUserObservations(QSLocationType.valueOf(ss[0]), ss[1], ss[2], ss[3])
    }
  }

}
