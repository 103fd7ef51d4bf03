/*
 * Plain holder of a sentence string and an Integer array, poses.
 */
package entities;

public class SentenceWithPos {
  public String sentence;
  public Integer[] poses;
}
