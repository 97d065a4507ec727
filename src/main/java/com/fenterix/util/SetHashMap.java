package com.fenterix.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class implements a HashMap<K,Set<V>> in which each key
 * has a Set of values associated, which is automatically
 * initialized if needed.
 *
 * @param <K> Key Type in the map.
 * @param <V> Values Type in the map.
 */
public class SetHashMap<K,V>implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	protected int _initialSizeForCollections;
	private HashMap<K,Set<V>>_map;

	/**
	 * Constructor
	 * @param pInitialSizeForCollections Size of the first HashSets.
	 */
	public SetHashMap(int pInitialSizeForCollections){
		_initialSizeForCollections=pInitialSizeForCollections;
		_map=new HashMap<K,Set<V>>();
	}

	/**
	 * Getter for an entry in the Map.
	 * @param pKey Key to retrieve.
	 * @return the Set of values the key points to.
	 */
	public Set<V> get(K pKey){
		return _map.get(pKey);
	}

    public int getEntryCount(K pKey) {
        Set<V> entries = get(pKey);
        return entries == null ? 0 : entries.size();
    }

    /**
     * Put all entries from a given SetHashMap to this
     * @param pSHM Other SetHashMap.
     */
    public void putAll(SetHashMap<K,V>pSHM) {
        for(K key:pSHM.keySet()) {
            for(V value:pSHM.get(key)) {
                put(key, value);
            }
        }
    }

	/**
	 * Put a new value in the set associated to a key.
	 * If the key is not included, a new Set is created
	 * @param pKey key to looks for.
	 * @param pValue value of the key to be added.
	 * @return true if the value is added, or false if was already there.
	 */
	public boolean put(K pKey, V pValue){
		if(pKey==null){
			throw new IllegalArgumentException("Null keys not allowed");
		}
		if(pValue==null){
			throw new IllegalArgumentException("Null values not allowed");
		}
		Set<V>values=get(pKey);
		if(values==null){
			// Each new key gets its own set, sized with the initial capacity given to the
			// constructor.
			values=new HashSet<V>(_initialSizeForCollections);
			_map.put(pKey, values);
		}
		return values.add(pValue);
	}
	
	/**
	 * Put a new set of values in the set associated to a key.
	 * If the key is not included, a new Set is created. 
	 * If the key was there previously, the previous set is removed.
	 * @param pKey key to looks for.
	 * @param pValue value of the key to be added.
	 * @return the previously setted
	 */
	public Set<V> put(K pKey, Set<V>pValue){
		if(pKey==null){
			throw new IllegalArgumentException("Null keys not allowed");
		}
		if(pValue==null){
			throw new IllegalArgumentException("Null values not allowed");
		}
		// The given set itself is stored, not a copy, so later changes to it show up in this map.
		Set<V>oldValues=remove(pKey);
		_map.put(pKey, pValue);
		return oldValues;
		
	}

	/**
	 * Removes an entire set of values associated 
	 * to a key, retruning them.
	 * @param pKey key to retrieve from the map.
	 * @return the removed set.
	 */
	public Set<V> remove(K pKey){
		return _map.remove(pKey);
	}

	/**
	 * Remove a particular from the entry of the given key.
	 * @param pKey key to retrieve from the map.
	 * @param pValue value to remove from the entry.
	 * @return the passed value if the value was deleted
	 * or null if no value was deleted.
	 */
	public V remove(K pKey, V pValue){
		V result=null;
		Set<V>values=get(pKey);
		if(values!=null && values.remove(pValue)){
			result=pValue;
			// A key whose set becomes empty is removed, so containsKey stays false for keys with
			// no values.
			if(values.isEmpty()){
				_map.remove(pKey);
			}
		}
		return result;
	}
	
	/**
	 * @return true if the map is empty.
	 */
	public boolean isEmpty(){
		return _map.isEmpty();
	}

	/**
	 * @see HashMap#size()
	 */
	public int size(){
		return _map.size();
	}
	
	/**
	 * @return the unique Set of keys of the SetHashMap.
	 */
	public Set<K> keySet(){
		return _map.keySet();
	}
	
	/**
	 * @return true if the key is included in the SHM.
	 */
	public boolean containsKey(K pKey){
		return _map.containsKey(pKey);
	}

	/**
	 * Add all the values to a collection.
	 * 
	 * @param pCollector Collection to which content the values will be added.
	 */
	public void collectValues(Collection<V>pCollector){
		for(K key:_map.keySet()){
			// Duplicates collapse only if the collector is a set.
			pCollector.addAll(_map.get(key));
		}
	}
	
	/**
	 * @return the Collection of values stored.
	 */
	public Set<V> values(){
		Set<V>values=new HashSet<V>(_map.size());
		collectValues(values);
		return values;
	}
	
	public boolean containsValue(K pKey, V pValue){
		Set<V>values=get(pKey);
		return values!=null && values.contains(pValue);
	}

	/**
	 * Deletes all the content of the SetHashMap.
	 */
	public void clear(){
		_map.clear();
	}
	
	public String toString(){
		return _map.toString();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public SetHashMap clone() throws CloneNotSupportedException {
		SetHashMap<K,V>clone=new SetHashMap<K,V>(_initialSizeForCollections);
		K kclone;
		Set<V> value, vclone;
		for (Map.Entry<K,Set<V>> entry: _map.entrySet()) {
			K key=entry.getKey();
			// Keys and values that are not Cloneable, or whose clone call fails, are copied
			// into the clone by reference.
			kclone=key;
			if (key instanceof Cloneable) {
			  	try {
					// Calls a public no-argument clone() through reflection; a protected clone()
					// fails and is caught below.
					kclone=(K)key.getClass().getMethod("clone").invoke(key);
				} catch (Exception e) {
					kclone=key;
				}
			}
			value=entry.getValue();
			vclone = new HashSet<V>(value.size());
			for (V v : value)
			{
				V vc=v;
				if (v instanceof Cloneable) {
				 	try {
						vc=(V)v.getClass().getMethod("clone").invoke(v);
					} catch (Exception ex) {
						vc=v;
				 	}
				}
				vclone.add(vc);
			}
		  	clone._map.put(kclone,vclone);
		}
		return clone;
	}

}
