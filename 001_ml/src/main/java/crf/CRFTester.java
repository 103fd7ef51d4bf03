/*
 * Runs ten-fold cross-validation of a CRF++ tagger and scores its "yes" labels. tenFolderTest
 * deals the blank-line separated sentences of a training file round-robin into ten buffers. For
 * each fold it writes one buffer as the test file and the rest as the train file, then calls
 * trainCRF and testCRF, which run the crf_learn and crf_test executables. getScore parses the test
 * output, prints per-sentence and pooled precision, recall and F1, and adds the pooled values to
 * the three fold statistics summarised at the end.
 */
package crf;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Random;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;

public class CRFTester {
    public static void main(String[] args){
        CRFTester tester = new CRFTester();
        tester.tenFolderTest();
    }
    /**
     * getScore adds one pooled precision, recall and F1 value per fold to these statistics.
     */
    SummaryStatistics precision = SummaryStatistics.newInstance();
    SummaryStatistics recall = SummaryStatistics.newInstance();
    SummaryStatistics f1avg = SummaryStatistics.newInstance();
    /**
     * One buffer per fold; the array length sets the number of folds.
     */
    StringBuffer [] splits = new StringBuffer[10];  
    public void tenFolderTest(){
        try {
            for(int i=0;i<splits.length;i++){
                splits[i] = new StringBuffer();
            }
            BufferedReader reader = new BufferedReader(new FileReader("C:/software/CRF++-0.50/crftrainTransposed.txt"));
            String line = null;
            StringBuffer strb = new StringBuffer();
            int cnt = 0,amount=0;
            while((line = reader.readLine())!=null){
                // A blank line closes a sentence, which goes to buffer cnt%10, so sentences 0, 10
                // and 20 land in fold 0; lines after the last blank line are never placed in a
                // buffer.
                if(line.length()==0){
                    // The appended line break restores the blank separator between sentences.
                    splits[cnt%10].append(strb).append("\r\n");
                    if(cnt%10==0){
                        amount++;
                    }
                    cnt++;
                    strb.delete(0, strb.length());
                }else{
                    strb.append(line).append("\r\n");
                }
            }
            reader.close();
                      
            // Each fold overwrites the same two files, and trainCRF must run before testCRF
            // because testing reads the model that training writes.
            for(int i=0;i<splits.length;i++){
                // The external commands name these files and the model by relative path, so they
                // resolve against the working directory the JVM was started in.
                PrintStream out1 = new PrintStream(new FileOutputStream("c:/software/CRF++-0.50/sptrain"));
                PrintStream out2 = new PrintStream(new FileOutputStream("c:/software/CRF++-0.50/sptest"));
                for(int j=0;j<splits.length;j++){
                    if(i==j){ //for test set
                      out2.print(splits[j]);
                    }else{//for train set
                      out1.print(splits[j]);
                    }
                }
                out1.close();
                out2.close();
                trainCRF();
                testCRF();
            }
            
            // Mean and standard deviation are taken over the ten pooled fold scores.
            System.out.println("Mean:Precision\tRecall\tF1");
            System.out.println(String.format("%.2f%%",100*precision.getMean())+"\t"+
                            String.format("%.2f%%",100*recall.getMean())+"\t"+
                            String.format("%.2f%%",100*f1avg.getMean()));
            System.out.println("STDEV: Precision:"+precision.getStandardDeviation()+"\tRecall:"+recall.getStandardDeviation()+"\tF1:"+f1avg.getStandardDeviation());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }
    
    /**
     * Trains a model from sptrain with the template2 file into tenfoldermodel; standard output is
     * echoed until the process closes it, then the exit code is printed.
     */
    public void trainCRF(){
        String cmd = "crf_learn.exe template2 sptrain tenfoldermodel";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStream stdin = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            
            // Draining output before waitFor keeps the child from blocking on a full pipe.
            while ( (line = br.readLine()) != null)
                System.out.println(line);
            
            int exitVal = proc.waitFor();
            System.out.println("Process exitValue: " + exitVal); 
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Scores crf_test output read from the given stream into this tester's fold statistics.
     */
    public void calcCRFScore(InputStream output){
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(output));
            getScore(precision,recall,f1avg,reader);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }

    /**
     * Counts, per sentence, gold yes tags (assigned), predicted yes tags (pred) and tags where
     * both are yes (correct). Each blank line turns these counts into that sentence's scores and
     * adds them to pooled totals. For example, assigned 4, pred 5 and correct 3 give precision
     * 0.6, recall 0.75 and F1 0.9/1.35 ≈ 0.667. Only the pooled scores reach the fold statistics,
     * and counts after the last blank line are dropped.
     */
    private void getScore(SummaryStatistics precision, SummaryStatistics recall, SummaryStatistics f1avg, BufferedReader reader) throws IOException {
        String line = null;
        double pred=0,assigned=0,correct=0;
        double accpred=0,accass=0,acccorrect=0;
        SummaryStatistics precisionSum = SummaryStatistics.newInstance();
        SummaryStatistics recallSum = SummaryStatistics.newInstance();
        SummaryStatistics f1Sum = SummaryStatistics.newInstance();
        while((line = reader.readLine())!=null){
            if(line.length()==0){
                
                // Zero denominators give 0 instead of NaN, so a sentence with no yes tag on either
                // side adds zeros to the per-sentence averages.
                double p = (pred==0)?0:(correct/pred);
                double r = (assigned==0)?0:(correct/assigned);
                double f1 = (p+r>0)?2*p*r/(p+r):0;
                precisionSum.addValue(p);
                recallSum.addValue(r);
                f1Sum.addValue(f1);
                accpred += pred;
                accass += assigned;
                acccorrect += correct;
                pred = 0;
                assigned = 0;
                correct = 0;
            }else{
                // the last two columns are the gold label and the predicted label
                String [] fields = line.split("\t");
                int len = fields.length;
                // A line with fewer than two tab-separated fields puts this index out of range,
                // and that exception is not caught by the IOException handlers.
                if(fields[len-2].equals("yes")){
                    assigned ++;
                    if(fields[len-1].equals("yes")){
                        correct++;
                    }
                }
                if(fields[len-1].equals("yes")){
                    pred++;
                }
            }
        }
        reader.close();        
        System.out.println("Average: Precision\tRecall\tF1");
        System.out.println(String.format("%.2f%%",100*precisionSum.getMean())+"\t"+
                        String.format("%.2f%%",100*recallSum.getMean())+"\t"+
                        String.format("%.2f%%",100*f1Sum.getMean()));
        System.out.println("STDEV: Precision:"+precisionSum.getStandardDeviation()+"\tRecall:"+recallSum.getStandardDeviation()+"\tF1:"+f1Sum.getStandardDeviation());
        double p = (accpred==0)?0:(acccorrect/accpred);
        double r = (accass==0)?0:(acccorrect/accass);
        double f1 = (p+r>0)?2*p*r/(p+r):0;
        System.out.println("Overall: Precision\tRecall\tF1");
        System.out.println(String.format("%.2f%%",100*p)+"\t"+
                        String.format("%.2f%%",100*r)+"\t"+
                        String.format("%.2f%%",100*f1));
        precision.addValue(p);
        recall.addValue(r);
        f1avg.addValue(f1);
    }
    
    /**
     * Runs the model on sptest and scores its standard output as it is produced; scoring reads to
     * the end of the stream before waitFor is reached.
     */
    public void testCRF(){
        String cmd = "crf_test.exe -m tenfoldermodel sptest";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            calcCRFScore(proc.getInputStream());
            int exitVal = proc.waitFor();
            System.out.println("Process exitValue: " + exitVal); 
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Randomly splits the blank-line separated sentences of the source file
     * into a train file and a test file.
     * @param sourceFile
     * @param trainFile
     * @param testFile
     * @param folders number of random parts, must not be 0
     * @param testFolders sentences falling into the first testFolders parts go to the test file, the others to the train file
     */
    public static void splitCRFSet(String sourceFile,String trainFile,String testFile, int folders,int testFolders){
        try {
            BufferedReader reader = new BufferedReader(new FileReader(sourceFile));
            String line = null;
            PrintStream out1 = new PrintStream(new FileOutputStream(trainFile));
            PrintStream out2 = new PrintStream(new FileOutputStream(testFile));
            StringBuffer strb = new StringBuffer();
            while((line = reader.readLine())!=null){
                if(line.length()==0){
                    //test if it is in the test case
                    Random rand = new Random();
                    int num = rand.nextInt(folders);
                    if(num < testFolders){//test set
                        // println adds a line break after the sentence's own, restoring the blank
                        // separator; lines after the last blank line are not written.
                        out2.println(strb.toString());
                    }else{
                        out1.println(strb.toString());
                    }
                    strb.delete(0, strb.length());
                }else{
                    strb.append(line).append("\r\n");
                }
            }
            reader.close();
            out1.close();
            out2.close();            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Scores a saved crf_test result file the same way as getScore, but trims the predicted
     * column, also counts a final sentence with no trailing blank line, and only prints its
     * results. Both printed blocks carry the heading Average, but the second comes from pooled
     * counts. For example, sentences with 1 of 2 and 3 of 4 predictions correct give a mean
     * precision of 0.625 but a pooled precision of 4/6 ≈ 0.667.
     */
    public static void calcCRFScore(){
        try {
            BufferedReader reader = new BufferedReader(new FileReader("C:/software/CRF++-0.50/testresult.txt"));
            String line = null;
            double pred=0,assigned=0,correct=0;
            double accpred=0,accass=0,acccorrect=0;
            SummaryStatistics precisionSum = SummaryStatistics.newInstance();
            SummaryStatistics recallSum = SummaryStatistics.newInstance();
            SummaryStatistics f1Sum = SummaryStatistics.newInstance();
            while((line = reader.readLine())!=null){
                if(line.length()==0){
                    
                    double p = (pred==0)?0:(correct/pred);
                    double r = (assigned==0)?0:(correct/assigned);
                    double f1 = (p+r>0)?2*p*r/(p+r):0;
                    precisionSum.addValue(p);
                    recallSum.addValue(r);
                    f1Sum.addValue(f1);
                    accpred += pred;
                    accass += assigned;
                    acccorrect += correct;
                    pred = 0;
                    assigned = 0;
                    correct = 0;
                }else{
                    String [] fields = line.split("\t");
                    int len = fields.length;
                    if(fields[len-2].equals("yes")){
                        assigned ++;
                        // Trimming lets a predicted yes followed by stray whitespace such as a
                        // carriage return still match; the gold column is compared untrimmed.
                        if(fields[len-1].trim().equals("yes")){
                            correct++;
                        }
                    }
                    if(fields[len-1].trim().equals("yes")){
                        pred++;
                    }
                }
            }
            // count the last sentence when the file does not end with a blank line
            if(pred+assigned>0){
                double p = (pred==0)?0:(correct/pred);
                double r = (assigned==0)?0:(correct/assigned);
                double f1 = (p+r>0)?2*p*r/(p+r):0;
                precisionSum.addValue(p);
                recallSum.addValue(r);
                f1Sum.addValue(f1);
                accpred += pred;
                accass += assigned;
                acccorrect += correct;
            }
            reader.close();
            System.out.println("Average: Precision\tRecall\tF1");
            System.out.println(String.format("%.2f%%",100*precisionSum.getMean())+"\t"+
                            String.format("%.2f%%",100*recallSum.getMean())+"\t"+
                            String.format("%.2f%%",100*f1Sum.getMean()));
            System.out.println("STDEV: Precision:"+precisionSum.getStandardDeviation()+"\tRecall:"+recallSum.getStandardDeviation()+"\tF1:"+f1Sum.getStandardDeviation());
            double p = (accpred==0)?0:(acccorrect/accpred);
            double r = (accass==0)?0:(acccorrect/accass);
            double f1 = (p+r>0)?2*p*r/(p+r):0;
            System.out.println("Average: Precision\tRecall\tF1");
            System.out.println(String.format("%.2f%%",100*p)+"\t"+
                            String.format("%.2f%%",100*r)+"\t"+
                            String.format("%.2f%%",100*f1));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }
}
