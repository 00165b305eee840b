/*
 * Base observable view model that owns an ObservableArrayList of item view models and an optional
 * Model. The list methods delegate directly to that list. Because the list is observable, changes
 * made through them can reach data-bound views. Subclasses override getItemBinding so that items
 * without their own binding can resolve one through ItemViewModel.getItemBinding.
 */
package com.jalleto.android.core.mvvm;

import android.content.Context;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.jalleto.android.core.mvvm.collection.ItemBinding;

import java.util.Collection;
import java.util.List;

/**
 * 基类ViewModel
 */
public abstract class ViewModel<IVM extends ItemViewModel> extends BaseObservable implements IViewModel {
    protected Context mContext;
    private ObservableList<IVM> itemList;
    private Model model;

    public ViewModel(Context context) {
        mContext = context;
        // The list is created in the base constructor, which every other constructor chains
        // through, so itemList is never null.
        itemList = new ObservableArrayList<>();
    }

    /**
     * The model must not be null, because its setViewModel is called here to register this
     * instance as its owner.
     */
    public ViewModel(Context context, Model model) {
        this(context);
        this.model = model;
        model.setViewModel(this);
    }

    /**
     * The given list's elements are copied into the internal observable list; the caller's list
     * itself is not kept.
     */
    public ViewModel(Context context, Model model, List<IVM> list) {
        this(context, model);
        itemList.addAll(list);
    }

    public Model getModel() {
        return model;
    }

    /**
     * Returns the live list, not a copy, so outside edits show up in every method here.
     */
    public ObservableList<IVM> getItemList() {
        return itemList;
    }

    public int size() {
        return itemList.size();
    }

    public boolean isEmpty() {
        return itemList.isEmpty();
    }

    public boolean add(IVM item) {
        return itemList.add(item);
    }

    public boolean remove(IVM object) {
        return itemList.remove(object);
    }

    public boolean containsAll(Collection<? extends IVM> collection) {
        return itemList.containsAll(collection);
    }

    public boolean addAll(Collection<? extends IVM> collection) {
        return itemList.addAll(collection);
    }

    public boolean addAll(int index, Collection<? extends IVM> collection) {
        return itemList.addAll(index, collection);
    }

    public boolean removeAll(Collection<? extends IVM> collection) {
        return itemList.removeAll(collection);
    }

    public boolean retainAll(Collection<? extends IVM> collection) {
        return itemList.retainAll(collection);
    }

    public void clear() {
        itemList.clear();
    }

    public IVM get(int index) {
        return itemList.get(index);
    }

    public IVM set(int index, IVM object) {
        return itemList.set(index, object);
    }

    public void add(int index, IVM object) {
        itemList.add(index, object);
    }

    public IVM remove(int index) {
        return itemList.remove(index);
    }

    public int indexOf(IVM object) {
        return itemList.indexOf(object);
    }

    public int lastIndexOf(IVM object) {
        return itemList.lastIndexOf(object);
    }

    /**
     * The default returns null, so ItemViewModel.getItemBinding throws unless the subclass or the
     * item supplies a binding.
     */
    public ItemBinding<IVM> getItemBinding(){
        return null;
    }
}
