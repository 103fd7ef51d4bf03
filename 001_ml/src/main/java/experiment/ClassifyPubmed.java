package experiment;

/**
 * classify data from pubmed
 */
public class ClassifyPubmed {

  /**
   * Only prints "test".
   */
  public static void main(String[] args) {
    System.out.println("test");
    
  }

}
