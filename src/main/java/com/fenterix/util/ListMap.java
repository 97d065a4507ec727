/*
 * Keeps keys and values in two parallel lists, so the entry at position i is the key and value at
 * index i of each list. Every mutating method changes both lists at the same index to keep them
 * aligned. Duplicate keys are allowed, and lookup by key finds only the first match.
 */
package com.fenterix.util;

import java.util.ArrayList;
import java.util.List;

public class ListMap<K ,V> {
	
	private List<K> _keyList;
	private List<V> _valueList;
	/**
	 * removeKey stores the pair it removes here, and removeValue then returns that value, so
	 * callers call removeKey first.
	 */
	private K _keyToRemove;
	private V _valueToRemove=null;
	boolean _keyRemoved=false;
	
	public ListMap(int pInitialSizeForCollections){
		_keyList=new ArrayList<K>(pInitialSizeForCollections);
		_valueList= new ArrayList<V>(pInitialSizeForCollections);
	}
	
	public void put(K pKey, V pValue){
		_keyList.add(pKey);
		_valueList.add(pValue);
	}
	
	public void insert(int pPosition, K pKey, V pValue){
		_keyList.add(pPosition,pKey);
		_valueList.add(pPosition, pValue);
	}
	
	/**
	 * An out-of-range position throws from the key list before the value list is touched.
	 */
	public K removeKey(int pPosition){
		_keyToRemove=_keyList.remove(pPosition);
		_valueToRemove=_valueList.remove(pPosition);
		return _keyToRemove;
	}
	
	public V removeValue(){
		return _valueToRemove;
	}
	
	/**
	 * Returns null both when the key is absent and when its stored value is null.
	 */
	public V remove(K  pKey){
		V vOut=null;
		if(_keyList.contains(pKey)){
			int vIndex=_keyList.indexOf(pKey);
			vOut=_valueList.get(vIndex);
			_keyList.remove(vIndex);
			// The value is removed by index, so the key and value at the same position go together
			// and the two lists stay aligned.
			_valueList.remove(vIndex);
		}
		return vOut;
	}

	public V get(K pKey){
		if(_keyList.contains(pKey)){
			return _valueList.get(_keyList.indexOf(pKey));
		}
		return null;
	}
	
	public K getKey(int pPosition){
		return _keyList.get(pPosition);
	}

	public V getValue(int pPosition){
		return _valueList.get(pPosition);
	}
	
	public int size(){
		return _keyList.size();
	}

	public boolean isEmpty(){
		return _keyList.isEmpty();
	}
}
