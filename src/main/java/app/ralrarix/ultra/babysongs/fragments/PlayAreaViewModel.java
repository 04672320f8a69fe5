/*
 * Empty ViewModel subclass that holds no state and defines no methods.
 */
package app.ralrarix.ultra.babysongs.fragments;

import android.arch.lifecycle.ViewModel;

public class PlayAreaViewModel extends ViewModel {
}
