/*
 * Orders file-choose types by ascending index; for example, index 1 against index 3 gives -2, so
 * the first sorts earlier.
 */
package com.jalleto.android.gt.base.view

object FileChooseTypeOrder : (UploaderView.FileChooseType, UploaderView.FileChooseType) -> Int {
    override fun invoke(p1: UploaderView.FileChooseType, p2: UploaderView.FileChooseType): Int = p1.index - p2.index
}
