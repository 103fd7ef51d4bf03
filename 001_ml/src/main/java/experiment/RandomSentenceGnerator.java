/*
 * Collects random sentences of more than 15 words from one of three sources chosen by Type and
 * prints them one per line to the output file named on the command line. Plain-text files in a
 * directory give at most one sentence each, PMC articles in subdirectories give one each until 100
 * are gathered, and NLM questions come from a fixed file with dir and ext ignored.
 */
package experiment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import ml.QuestionEnum;

import org.apache.commons.io.FileUtils;

import pmcarticle.PMCArticle;

import structuralelements.textelements.Sentence;

import util.ObjectUtil;
import util.StringUtil;

/**
 * get random sentences from i2b2, PMC or NLM sources
 */
public class RandomSentenceGnerator {

	enum Type{
		i2b2,pmc,nlm
	}

	/**
	 * With a non-empty ext only names ending in it are read; with an empty ext only names without
	 * a dot.
	 */
	void getSensFromI2b2(List<String> sens,String dir,final String ext){
		try {
			File dirf=new File(dir);
			String[] files=dirf.list(new FilenameFilter() {

				@Override
				public boolean accept(File idir, String name) {
					if(ext.length()>0){
						return name.endsWith(ext);
					}
					if(name.indexOf(".")<0){
						return true;
					}
					return false;
				}
			});
			HashSet<Integer> poses=new HashSet<Integer>();
			// File indexes come from ObjectUtil.getRandomIndexes with 100 and the file count, and
			// each chosen file adds at most one sentence.
			ObjectUtil.getRandomIndexes(100, poses, files.length);
			for(int pos:poses){
				Random rand=new Random();
				String s=FileUtils.readFileToString(new File(dir+"/"+files[pos]));

				String[] lines=StringUtil.getSentences(s);
				// try distinct sentence indexes until a long enough one is found
				HashSet<Integer> poses2=new HashSet<Integer>();
				// Index 0 is never taken but is still recorded, so the loop ends once every index
				// has been drawn; an empty sentence array skips the loop, which keeps nextInt from
				// being called with zero.
				while(poses2.size()<lines.length){
					int i=rand.nextInt(lines.length);
					if(i>0 && !poses2.contains(i)){
						if(StringUtil.getWordsByPattern(lines[i]).length>15){
							// Line breaks inside the sentence become spaces so it fills one output
							// line.
							sens.add(lines[i].replaceAll("[\n\r]"," "));
							break;
						}
					}
					poses2.add(i);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public String[] getSentences(String dir,String ext,Type type){
		ArrayList<String> sens=new ArrayList<String>();

		switch(type){
		case i2b2:
			getSensFromI2b2(sens,dir,ext);
			break;
		case pmc:
			getSensFromPMC(sens, dir, ext);
			break;
		case nlm:
			getSensFromNLM(sens, dir);
			break;
		}
		return sens.toArray(new String[sens.size()]);
	}

	private void getSensFromNLM(ArrayList<String> sens, String dir) {
		QuestionEnum en=new QuestionEnum("z:/questions/all4654ques.txt");
		en.setFilterKey(false);
		ArrayList<String> cand=new ArrayList<String>();
		// Only questions longer than 15 words become candidates for the random pick.
		while(en.next()){
			if(StringUtil.getWordsByPattern(en.getQuestion()).length>15){
				cand.add(en.getQuestion());
			}
		}
		HashSet<Integer> poses=new HashSet<Integer>();
		ObjectUtil.getRandomIndexes(100, poses, cand.size());
		for(int pos:poses){
			sens.add(cand.get(pos));
		}
	}

	private void getSensFromPMC(ArrayList<String> sens, String pmdir,final String ext) {
		try {
			File file=new File(pmdir);
			int count=0;
			// Only subdirectories are searched; files directly under pmdir are skipped.
			for(File dir:file.listFiles()){
				if(dir.isDirectory()){

					for(File nxmlFile:dir.listFiles(new FilenameFilter(){
						@Override
						public boolean accept(File dir, String name) {
							if(name.endsWith(".nxml")){
								return true;
							}
							return false;
						}
					})){
						System.out.println("processing:"+nxmlFile.getCanonicalPath());
						Random rnd=new Random();
						// A coin flip decides whether to parse each article, and another per
						// sentence whether to test it.
						if(rnd.nextBoolean()){
							PMCArticle article=new PMCArticle(nxmlFile.getCanonicalPath());
							for(Sentence s:article.getFullText().getFullTextSentences()){
								if(rnd.nextBoolean()){
									if(StringUtil.getWordsByPattern(s.getText()).length>15){
										sens.add(s.getText());
										// The shared count ends the whole walk at 100; otherwise
										// break moves on after one sentence per article.
										if(++count==100){
											return;
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		if(args.length!=4){
			System.out.println("usage: <dir> <ext> <outfile> <type>");
			return;
		}
		RandomSentenceGnerator gen=new RandomSentenceGnerator();
		try {
			PrintStream out=new PrintStream(new FileOutputStream(args[2]));
			// Any type argument other than i2b2 or pmc falls back to nlm.
			Type type=Type.nlm;
			if(args[3].equals("i2b2")){
				type=Type.i2b2;
			}
			else if(args[3].equals("pmc")){
				type=Type.pmc;
			}

			for(String sen : gen.getSentences(args[0], args[1], type)){
				out.println(sen);
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
