/*
 * Serves a prebuilt list of tokens as a Lucene TokenStream in list order; setTokens must be called
 * before next, since the iterator starts out null.
 */
package analysis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

public class IteratorTokenStream extends TokenStream{
    Iterator<Token> tokens = null;
    public void setTokens(ArrayList<Token> toks){
        tokens = toks.iterator();
    }
    
    @Override
    public Token next() throws IOException {        
        // null marks the end of the stream
        return tokens.hasNext() ? tokens.next() : null;
    }        

}
