/*
 * Empty marker interface shared by ViewModel and ItemViewModel; declares no methods.
 */
package com.jalleto.android.core.mvvm;

public interface IViewModel {
}
