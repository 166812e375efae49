/*
 * Provides binary min-heap primitives for int, long, float and double keys kept in an array, where
 * a parallel long array carries a payload that moves in lockstep with each key. Node i has
 * children 2i+1 and 2i+2 and parent (i-1)>>>1, and only the first size slots belong to the heap.
 * downHeap and upHeap restore order after one slot changes and return the slot where the moved key
 * settles. makeHeap builds a heap from arbitrary contents by running downHeap on each node with a
 * child, from the last one back to the root. The four nested classes differ only in key type and
 * compare method.
 */
package com.lorbenex.polars.gen.heap;

public class NumberHeaps {

    public static class IntHeaps {
        
        /**
         * Sinks the key at i below any smaller child by moving a hole down rather than swapping,
         * so each step writes one key and one payload, and the saved pair is stored once at the
         * end. The loop stops as soon as the key is not greater than the smaller child, so equal
         * keys stay put. Example: keys [5,1,3] with i=0 move 1 to the root and leave 5 at index 1,
         * which is returned.
         */
        public static int downHeap( final int[] heap, final int size, int i, long[] attach) {
            int e = heap[i];
            long e1 = attach[i];
			int child;
			while ((child = (i << 1) + 1) < size) {
				int t = heap[child];
				long t1 =attach[child];
				final int right = child + 1;
				if (right < size && Integer.compare(heap[right], t) < 0)
					t = heap[child = right];
				// The payload is read again because child may have switched to the right sibling
				// just above; the payload must come from the same slot as t.
				t1 =attach[child];
				if (! (Integer.compare(e, t) > 0 ))
					break;
                heap[i] = t;
                attach[i] = t1;
                
				i = child;
			}
            heap[i] = e;
            attach[i] = e1;
			return i;
		}
        
        /**
         * Floats the key at i toward the root while its parent is strictly greater, shifting each
         * such parent down one level; a parent equal to the key stops the climb. Example: keys
         * [2,4,6,1] with i=3 pass parent 1 (key 4) and parent 0 (key 2), so the method returns 0.
         */
        public static int upHeap( final int[] heap, final int size, final int i, long[] attach ) {
            int e = heap[i];
            long e1 =  attach[i];
            int t;
            int parent;
            long t1;
            int position = i;
            for ( ; position != 0; position = parent ) {
                parent = ( position - 1 ) >>> 1;
                t = heap[ parent ];
                t1 = attach[ parent ];
                if ( Integer.compare( t, e ) <= 0 )
                    break;
                heap[ position ] = t;
                attach[ position ] = t1;
            }
            heap[ position ] = e;
            attach[ position ] = e1;
            
            return position;
        }
        
        /**
         * Starts at size/2 - 1, the last slot with a child, and works back to 0; size 7 visits 2,
         * 1 and 0, and size 0 or 1 does no work.
         */
        public static void makeHeap( int[] heap, int size, long[] attach ) {
            for( int i = size >>> 1; i-- != 0;  ) {
                downHeap( heap, size, i, attach );
            }
        }
    }

    public static class LongHeaps {
        
        public static int downHeap( final long[] heap, final int size, int i, long[] attach) {
            long e = heap[i];
            long e1 = attach[i];
			int child;
			while ((child = (i << 1) + 1) < size) {
				long t = heap[child];
				long t1 =attach[child];
				final int right = child + 1;
				if (right < size && Long.compare(heap[right], t) < 0)
					t = heap[child = right];
				t1 =attach[child];
				if (! (Long.compare(e, t) > 0 ))
					break;
                heap[i] = t;
                attach[i] = t1;
                
				i = child;
			}
            heap[i] = e;
            attach[i] = e1;
			return i;
		}
        
        public static int upHeap( final long[] heap, final int size, final int i, long[] attach ) {
            long e = heap[i];
            long e1 =  attach[i];
            long t;
            int parent;
            long t1;
            int position = i;
            for ( ; position != 0; position = parent ) {
                parent = ( position - 1 ) >>> 1;
                t = heap[ parent ];
                t1 = attach[ parent ];
                if ( Long.compare( t, e ) <= 0 )
                    break;
                heap[ position ] = t;
                attach[ position ] = t1;
            }
            heap[ position ] = e;
            attach[ position ] = e1;
            
            return position;
        }
        
        public static void makeHeap( long[] heap, int size, long[] attach ) {
            for( int i = size >>> 1; i-- != 0;  ) {
                downHeap( heap, size, i, attach );
            }
        }
    }

    /**
     * Float.compare orders NaN above every other value and -0.0f below 0.0f, so NaN keys sink
     * toward the leaves and the two zeros are not treated as equal.
     */
    public static class FloatHeaps {
        
        public static int downHeap( final float[] heap, final int size, int i, long[] attach) {
            float e = heap[i];
            long e1 = attach[i];
			int child;
			while ((child = (i << 1) + 1) < size) {
				float t = heap[child];
				long t1 =attach[child];
				final int right = child + 1;
				if (right < size && Float.compare(heap[right], t) < 0)
					t = heap[child = right];
				t1 =attach[child];
				if (! (Float.compare(e, t) > 0 ))
					break;
                heap[i] = t;
                attach[i] = t1;
                
				i = child;
			}
            heap[i] = e;
            attach[i] = e1;
			return i;
		}
        
        public static int upHeap( final float[] heap, final int size, final int i, long[] attach ) {
            float e = heap[i];
            long e1 =  attach[i];
            float t;
            int parent;
            long t1;
            int position = i;
            for ( ; position != 0; position = parent ) {
                parent = ( position - 1 ) >>> 1;
                t = heap[ parent ];
                t1 = attach[ parent ];
                if ( Float.compare( t, e ) <= 0 )
                    break;
                heap[ position ] = t;
                attach[ position ] = t1;
            }
            heap[ position ] = e;
            attach[ position ] = e1;
            
            return position;
        }
        
        public static void makeHeap( float[] heap, int size, long[] attach ) {
            for( int i = size >>> 1; i-- != 0;  ) {
                downHeap( heap, size, i, attach );
            }
        }
    }

    /**
     * Double.compare gives the same total order as the float variant: NaN is largest, and -0.0
     * sorts before 0.0.
     */
    public static class DoubleHeaps {
        
        public static int downHeap( final double[] heap, final int size, int i, long[] attach) {
            double e = heap[i];
            long e1 = attach[i];
			int child;
			while ((child = (i << 1) + 1) < size) {
				double t = heap[child];
				long t1 =attach[child];
				final int right = child + 1;
				if (right < size && Double.compare(heap[right], t) < 0)
					t = heap[child = right];
				t1 =attach[child];
				if (! (Double.compare(e, t) > 0 ))
					break;
                heap[i] = t;
                attach[i] = t1;
                
				i = child;
			}
            heap[i] = e;
            attach[i] = e1;
			return i;
		}
        
        public static int upHeap( final double[] heap, final int size, final int i, long[] attach ) {
            double e = heap[i];
            long e1 =  attach[i];
            double t;
            int parent;
            long t1;
            int position = i;
            for ( ; position != 0; position = parent ) {
                parent = ( position - 1 ) >>> 1;
                t = heap[ parent ];
                t1 = attach[ parent ];
                if ( Double.compare( t, e ) <= 0 )
                    break;
                heap[ position ] = t;
                attach[ position ] = t1;
            }
            heap[ position ] = e;
            attach[ position ] = e1;
            
            return position;
        }
        
        public static void makeHeap( double[] heap, int size, long[] attach ) {
            for( int i = size >>> 1; i-- != 0;  ) {
                downHeap( heap, size, i, attach );
            }
        }
    }
}
