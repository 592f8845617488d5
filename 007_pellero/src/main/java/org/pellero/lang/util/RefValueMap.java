/*
 * Maps each key to a reference, produced by the subclass, that wraps an entry holding both key and
 * value. Every reference is registered with one shared queue. Each public operation first drains
 * that queue and removes the mappings whose references were enqueued. As a result, a collected
 * value disappears from size, lookups and iteration on the next call.
 */
package org.pellero.lang.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RefValueMap<K, V> extends AbstractMap<K, V> implements Map<K, V> {
	/**
	 * Replaced by each constructor, so the initializer's map is only a placeholder.
	 */
	private Map<K, Reference<Entry<K, V>>> hash = new HashMap<K, Reference<Entry<K, V>>>();
	private ReferenceQueue<Entry<K, V>> queue = new ReferenceQueue<Entry<K, V>>();
	/**
	 * The reference must be registered with q; otherwise its mapping is never purged once the
	 * entry is collected.
	 */
	protected abstract Reference<Entry<K, V>> createReference(Entry<K, V> e, ReferenceQueue<Entry<K, V>> q) ;

	static class Entry<K, V> implements java.util.Map.Entry<K, V> {
		K	key;
		V	value;

		public Entry(K k, V v) {
			key = k;
			value = v;
		}

		public K getKey() {
			return key;
		}

		public V getValue() {
			return value;
		}

		/**
		 * Entries are read-only, including those returned by entrySet.
		 */
		public V setValue(V value) {
			throw new UnsupportedOperationException();
		}

	}

	
	public RefValueMap(int i, float f) {
		hash = new HashMap<K, Reference<Entry<K, V>>>(i, f);
	}

	
	public RefValueMap(int i) {
		hash = new HashMap<K, Reference<Entry<K, V>>>(i);
	}

	
	public RefValueMap() {
		hash = new HashMap<K, Reference<Entry<K, V>>>();
	}

	
	public RefValueMap(Map<? extends K, ? extends V> m) {
		// Capacity is twice the source size with a floor of 11, so 3 entries give 11 and 10
		// entries give 20. putAll then wraps each value through put.
		this(Math.max(2 * m.size(), 11), 0.75f);
		putAll(m);
	}

	
	public int size(){
		// A reference whose entry was cleared but not yet enqueued is still counted.
		processQueue();
		return hash.size();
	}

	
	public boolean isEmpty(){
		processQueue();
		return hash.isEmpty();
	}

	
	public boolean containsKey(Object key){
		processQueue();
		return hash.containsKey(key);
	}

	
	@SuppressWarnings("unchecked")
	public V get(Object key){
		processQueue();
		Reference<Entry<K, V>> ref = hash.get(key);
		// A cleared reference yields null, exactly as an absent key does.
		Entry<K, V> e = ref != null ? ref.get() : null;
		if (e != null){
			return e.value;
		}else{
			return null;
		}
	}

	
	public V put(K key, V value){
		processQueue();
		// The previous value is returned only if its entry had not yet been cleared.
		Reference<Entry<K, V>> rtn = hash.put(key, createReference(new Entry<K,V>(key,value), queue));
		Entry<K, V> e = rtn != null ? rtn.get() : null;
		if(e!=null) return e.getValue();
		else return null;
	}

	
	@SuppressWarnings("unchecked")
	public V remove(Object key){
		processQueue();
		Reference<Entry<K, V>> rtn = hash.remove(key);
		Entry<K, V> e = rtn != null ? rtn.get() : null;
		if(e!=null) return e.getValue();
		else return null;
	}

	
	public void clear(){
		processQueue();
		hash.clear();
	}

	
	/**
	 * Returns a new set holding the live entries. Entries already cleared are left out, and
	 * changes to the set do not reach the map.
	 */
	public java.util.Set<java.util.Map.Entry<K,V>> entrySet(){
		processQueue();
		Set<Map.Entry<K, Reference<Entry<K, V>>>> set = hash.entrySet();

		Set<Map.Entry<K,V>> set1 = new HashSet<Map.Entry<K,V>>();
		for(Map.Entry<K, Reference<Entry<K, V>>> entry:set){
			Entry<K, V> e = entry.getValue().get();
			if (e != null) set1.add(e);
		}
		return set1;
	}

	private void processQueue() {
		Reference<? extends Entry<K, V>> ref = null;
		while ((ref = queue.poll()) != null) {
			// Removal matches this exact reference object. A key that was put again has a new
			// reference, so its current mapping survives.
			hash.values().remove(ref);
		}
	}
}
