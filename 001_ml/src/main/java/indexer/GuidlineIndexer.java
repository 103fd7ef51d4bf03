package indexer;

/**
 * Subclass of Indexer with a citation field whose constructor, parse and main each throw an Error
 * at once.
 */
public class GuidlineIndexer extends Indexer {

      MedlineCitation citation;

      public GuidlineIndexer()
      {
           throw new Error("Unresolved compilation problem: \n" +
           		"	The import edu.umass cannot be resolved\n");
         
      }

      @Override
      MedlineCitation parse(String filename)
      {
           throw new Error("Unresolved compilation problem: \n");
         
      }

      public static void main(String[] args)
      {
         throw new Error("Unresolved compilation problem: \n");
         
      }

}
