package com.dravoro.app.dict.engine.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class Sets { // static methods only
    
	@SuppressWarnings("unchecked")
	public static <T> Set<T> union(Set<T> s0, Set<T> s1) {
        Set<T> union;
        if (s0 instanceof TreeSet) {
            union = new TreeSet<T>();
        } else {
            union = new HashSet<T>();
        }
        for (Object e: s0) {
            union.add((T)e);
        }
        for (Object e: s1) {
            union.add((T)e);
        }
        return union;
    }

	
	@SuppressWarnings("unchecked")
	public static <T> Set<T> intersection(Set<T> s0, Set<T> s1) {
        Set<T> intersection;
        if (s0 instanceof TreeSet) {
            intersection = new TreeSet<T>();
        } else {
            intersection = new HashSet<T>();
        }
        
        for (Object e: s0) {
            if (s1.contains(e)) {
                intersection.add((T)e);
            }
        }
        return intersection;
    }

    /**
     * @param <T>
     * @param s0
     * @param s1
     * @return a new Set with the elements of s0 that are not in s1
     */
    @SuppressWarnings("unchecked")
	public static <T> Set<T> difference(Set<T> s0, Set<T> s1) {
        Set<T> difference;
        // need to iterate over one and check against the other
        if (s0 instanceof TreeSet) {
            difference = new TreeSet<T>();
        } else {
            difference = new HashSet<T>();
        }

        for (Object e: s0) {
            if (!s1.contains(e)) {
               difference.add((T)e);
            }
        }
        return difference;
    }

    /**
     * @param <T>
     * @param s0 subset first param
     * @param s1 superset first param
     * @return true if the first set is a subset of the second set. 
     */
    public static <T> boolean subset(Set<T> s0, Set<T> s1) {
        return intersection(s0, s1).size()==s0.size();
    }

    /**
     * Ordered version of intersection. Both sets are expected to iterate in ascending order.
     * @param <T>
     * @param s0
     * @param s1
     * @return a TreeSet
     */
    public static <T extends Comparable<? super T>> TreeSet<T> orderedIntersection(Set<T> s0, Set<T> s1) {
        //result
        TreeSet<T> oset = new TreeSet<T>();

        final Iterator<T> it0 = s0.iterator();
        final Iterator<T> it1 = s1.iterator();
 
        // move to first
        T e0 = advance(it0);
        T e1 = advance(it1);
        
        while (null != e0 && null != e1) {
            if (e0.compareTo(e1) < 0) {
                e0 = advance(it0);
            } else if (e1.compareTo(e0) < 0) {
                e1 = advance(it1);
            } else {
                //add
                oset.add(e0);
                
                //move both forward
                e0 = advance(it0);
                e1 = advance(it1);
            } 
        }
        
        return oset;
    }
 
    private static <T> T advance(Iterator<T> it) {
        T curr = null;
        if (it.hasNext()) {
            curr = it.next();
        }
        return curr;
    }
}
