/*
 * A minimum/maximum range whose span() reports its width. The double, int and long classes store
 * primitives, compute max minus min without checking order (so min above max gives a negative
 * width), and add unboxed getters. DefaultSpan holds arbitrary objects. Each class copies from any
 * Span or from its own type.
 */
package jalsaro.tmark1importer;

/**
 * Represents a Span. With _min and _max values.
 *
 */
public interface Span<T> {

    public T min();
    public T max();
    public T span();

    static class Double implements Span<java.lang.Double>{
        private double _min;
        private double _max;
        public Double(double min, double max){
          _min = min;
          _max = max;
        }
        /**
         * The values from src are unboxed, so a null min or max throws NullPointerException.
         */
        public Double(Span<java.lang.Double> src){
          _min = src.min();
          _max = src.max();
        }
        public Double(Double src){
          _min = src._min;
          _max = src._max;
        }
        public java.lang.Double min(){
          return _min;
        }
        public java.lang.Double max(){
          return _max;
        }
        public java.lang.Double span(){
          return _max - _min;
        }
        public double minD(){
          return _min;
        }
        public double maxD(){
          return _max;
        }
        public double spanD(){
          return _max - _min;
        }
    }
    /**
     * Width is computed in int arithmetic and wraps around when max minus min exceeds the int
     * range.
     */
    static class Int implements Span<Integer>{
        private int _min;
        private int _max;
        public Int(int min, int max){
          _min = min;
          _max = max;
        }
        public Int(Span<Integer> src){
          _min = src.min();
          _max = src.max();
        }
        public Int(Int src){
          _min = src._min;
          _max = src._max;
        }
        public Integer min(){
          return _min;
        }
        public Integer max(){
          return _max;
        }
        public Integer span(){
          return _max - _min;
        }
        public int minI(){
          return _min;
        }
        public int maxI(){
          return _max;
        }
        public int spanI(){
          return _max - _min;
        }
    }
    /**
     * Same as Int but with long fields and long arithmetic.
     */
    static class Long implements Span<java.lang.Long>{
        private long _min;
        private long _max;
        public Long(long min, long max){
          _min = min;
          _max = max;
        }
        public Long(Span<java.lang.Long> src){
          _min = src.min();
          _max = src.max();
        }
        public Long(Long src){
          _min = src._min;
          _max = src._max;
        }
        public java.lang.Long min(){
          return _min;
        }
        public java.lang.Long max(){
          return _max;
        }
        public java.lang.Long span(){
          return _max - _min;
        }
        public long minL(){
          return _min;
        }
        public long maxL(){
          return _max;
        }
        public long spanL(){
          return _max - _min;
        }
    }

    /**
     * Stores both values as given; span() returns null because it has no way to subtract values of
     * type T.
     */
    static class DefaultSpan<T> implements Span<T>{
        private T _min;
        private T _max;
        public DefaultSpan(T min, T max){
          _min = min;
          _max = max;
        }
        public DefaultSpan(Span<T> src){
          _min = src.min();
          _max = src.max();
        }
        public DefaultSpan(DefaultSpan<T> src){
          _min = src._min;
          _max = src._max;
        }
        public T min(){
          return _min;
        }
        public T max(){
          return _max;
        }
        public T span(){
          return null;
        }
    }
}
