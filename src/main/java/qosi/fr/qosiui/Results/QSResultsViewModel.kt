package qosi.fr.qosiui.Results

import androidx.lifecycle.ViewModel

/**
 * Activity-scoped holder for the results screens.
 */
class QSResultsViewModel : ViewModel()
