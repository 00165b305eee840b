/*
 * Describes how one item view model is bound into its row layout: a layout resource, the main
 * binding variable id that receives the item, and optional extra variables. Instances are built
 * fluently through of, set and putExtra. The adapter reads getLayoutRes as the view type and calls
 * bind on each row. bind writes the item first and then every extra, and it turns any failure into
 * a false return.
 */
package com.jalleto.android.core.mvvm.collection;

import android.util.SparseArray;

import androidx.databinding.ViewDataBinding;

import com.jalleto.android.core.mvvm.ItemViewModel;
import com.jalleto.android.core.mvvm.exception.CoreMVVMException;

public final class ItemBinding<T extends ItemViewModel> {

    /**
     * XML中的variableId
     */
    private int variableId;
    /**
     * item的布局文件
     */
    private int layoutRes;
    /**
     * <p>附加bind，用于为每个ItemView动态设置ViewModel，不需要时可为空
     * <br>当itemViewModel绑定多个ViewModel时，需要在此处声明其余ViewModel的key
     * <br>当整体布局为RecyclerView嵌套RecyclerView时，也可使用此方式进行内层布局的数据绑定
     * <br>ad:</p>
     * <blockquote>
     * <pre>
     *      .putExtra(FunctionBR.moreItems, itemViewModel.itemsList)
     *      .putExtra(FunctionBR.moreItemBinding, ItemBinding.of(FunctionBR.itemViewModel, R.layout.function_item_container))
     * </pre>
     * </blockquote>
     */
    private SparseArray<Object> extraBindings;

    public int getVariableId() {
        return variableId;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    private ItemBinding() {

    }

    /**
     * Leaves variableId and layoutRes at 0 until set is called, so bind on such an instance fails
     * its id check and returns false.
     */
    public static <T extends ItemViewModel> ItemBinding<T> of() {
        return new ItemBinding<>();
    }

    public static <T extends ItemViewModel> ItemBinding<T> of(int variableId, int layoutRes) {
        return new ItemBinding<T>().set(variableId, layoutRes);
    }

    public ItemBinding<T> set(int variableId, int layoutRes) {
        this.variableId = variableId;
        this.layoutRes = layoutRes;
        return this;
    }

    public ItemBinding<T> setVariableId(int variableId) {
        this.variableId = variableId;
        return this;
    }

    public ItemBinding<T> setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public final ItemBinding<T> putExtra(int variableId, Object val) {
        if (this.extraBindings == null) {
            // Created lazily with capacity 1, and putting the same id twice replaces the earlier
            // value; every item bound through this instance receives the same extra objects.
            this.extraBindings = new SparseArray<>(1);
        }
        this.extraBindings.put(variableId, val);
        return this;
    }

    public final Object getExtra(int variableId) {
        return this.extraBindings == null ? null : this.extraBindings.get(variableId);
    }

    public boolean bind(ViewDataBinding viewDataBinding, T item) {
        try {
            this.bindData(viewDataBinding, this.variableId, item);
            if (extraBindings != null) {
                final int bindingsSize = extraBindings.size();
                // SparseArray keeps its keys sorted, so extras are set in ascending id order,
                // after the main variable.
                for (int i = 0; i < bindingsSize; i++) {
                    int vId = extraBindings.keyAt(i);
                    Object val = extraBindings.valueAt(i);
                    bindData(viewDataBinding, vId, val);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception, including the CoreMVVMException from bindData, is printed and
            // reported as false, so the adapter then skips executePendingBindings for that row.
            e.printStackTrace();
            return false;
        }
    }

    private void bindData(ViewDataBinding viewDataBinding, int variableId, Object val) {
        // Ids 0 and -1 are rejected outright; for other ids, setVariable returns false when the
        // layout declares no such variable, and that is also turned into an exception.
        if (variableId != 0 && variableId != -1) {
            boolean hadBound = viewDataBinding.setVariable(variableId, val);
            if (!hadBound) {
                throw new CoreMVVMException("DataBinding在setVariable时失败，参数为：【" + variableId + ", " + val + "】");
            }
        } else {
            throw new CoreMVVMException("DataBinding在setVariable时失败，参数variableId无效：【" + variableId + "】");
        }
    }

}
