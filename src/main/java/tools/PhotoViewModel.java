/*
 * Holds no fields or methods beyond what ViewModel itself provides.
 */
package tools;

import androidx.lifecycle.ViewModel;

public class PhotoViewModel extends ViewModel {
}
