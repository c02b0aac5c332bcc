/*
 * Exposes the library's slide-in-down item animator under this app's package, unchanged.
 */
package fr.sylevel.g5markPro.viewComponents;

public class SlideInDownAnimator extends jp.wasabeef.recyclerview.animators.SlideInDownAnimator {
}
