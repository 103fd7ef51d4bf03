/*
 * Models one node of a cluster tree over answer sentences, holding grouped labels, a deduplicated
 * list of weighted sentence documents, children keyed by a description string, and a parent link
 * set when the node is added as a child. The shared uniqWords map decides which phrase a label
 * word groups under, and which keys count as keywords when the cached weight is computed from IDF
 * values. compareTo orders clusters by that weight, heaviest first.
 */
package clustering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ml.ComputeOverlap;
import ml.PhraseProp;
import ml.classifier.Porter;

import search.AnswerGenerator;
import search.AnswerGenerator.SentenceDoc;

import util.IDFDictionary;
import util.ObjectValuePair;
import util.StringUtil;

public class HierachicalQueryCluster implements
        Comparable<HierachicalQueryCluster> {

    /**
     * Sums, per label key, the smallest IDF among its variants, where the key's own entry counts
     * double and a keyword key doubles that minimum. For example, "pain" at idf 1.5 (doubled to
     * 3.0) with variant "pains" at 2.0 adds 2.0, or 4.0 if "pain" is a keyword. The sum is cached,
     * so labels added after the first call do not change it.
     */
    public float getWeight() {
        if (weight == 0.0f) {
            // calculate the weight
            for (String key : labels.keySet()) {
                Set<String> lbs = labels.get(key);
                float countWeight = 0;
                float leastw = 0;
                for (String lb : lbs) {
                    float w = (float) ComputeOverlap.getIdf(lb,
                            IDFDictionary.getIdfMap());

                    // the key itself gets higher weight
                    if (key.equals(lb)) {
                        w *= 2;
                    }
                    if (leastw == 0) {// find the least weight
                        leastw = w;
                    } else if (w < leastw) {
                        leastw = w;
                    }
                    countWeight += w;
                }
                // keywords count double
                if (uniqWords.get(key) != null && uniqWords.get(key).isKeywords()) {
                    leastw *= 2;
                }
                weight += leastw;
            }
        }
        return weight;
    }

    /**
     * Cached result of getWeight; 0 means not computed, so a total of exactly 0 is recomputed on
     * each call.
     */
    float weight = 0f;

    private HashMap<String, HierachicalQueryCluster> subclusters = new HashMap<String, HierachicalQueryCluster>();
    HashMap<String, PhraseProp> uniqWords = null;
    /**
     * Maps each key phrase to all label strings grouped under it; the sorted map keeps
     * descriptions and labels in a stable order.
     */
    private Map<String, TreeSet<String>> labels = new TreeMap<String, TreeSet<String>>();

    public HierachicalQueryCluster(HashMap<String, PhraseProp> uniqWords) {
        this.uniqWords = uniqWords;
        documents = new ArrayList<ObjectValuePair<SentenceDoc>>();
    }

    HierachicalQueryCluster parent = null;

    public void setParent(HierachicalQueryCluster p) {
        parent = p;
    }

    public Map<String, TreeSet<String>> getLabels() {
        return labels;
    }

    Porter port = new Porter();

    /**
     * Gives one entry per key with its variants joined by "/". With stem set, variants are
     * Porter-stemmed into a HashSet, so variants sharing a stem collapse into one and their order
     * is not sorted.
     */
    public String getLabel(boolean stem) {
        List<String> res = new ArrayList<String>();
        for (String key : labels.keySet()) {
            Set<String> values = labels.get(key);
            if (stem) {
                Set<String> vals = new HashSet<String>();
                for (String val : values) {
                    vals.add(port.stripAffixes(val));
                }
                values = vals;
            }
            String[] arrs = new String[values.size()];
            res.add(StringUtil.connectStrs(values.toArray(arrs), "/"));
        }
        return res.toString();
    }

    /**
     * Appends the documents without the duplicate check in addDocument and empties this cluster's
     * list; labels and children stay in place.
     */
    public void moveTo(HierachicalQueryCluster c) {
        // move its documents to c
        c.getDocuments().addAll(documents);
        documents.clear();
    }

    /**
     * Merges into the existing labels rather than replacing them, and never stores the argument's
     * sets, so later changes to those sets do not reach this cluster.
     */
    public void setLabels(Map<String, TreeSet<String>> labels) {
        for (String key : labels.keySet()) {
            if (this.labels.containsKey(key)) {
                this.labels.get(key).addAll(labels.get(key));
            } else {
                TreeSet<String> newSet = new TreeSet<String>();
                newSet.addAll(labels.get(key));
                this.labels.put(key, newSet);
            }
        }
    }

    /**
     * Children are keyed by their sorted key list, so a later child with the same keys replaces
     * the earlier one.
     */
    public void addChild(HierachicalQueryCluster c) {
        c.setParent(this);
        String desc = c.getClusterDescription();
        subclusters.put(desc, c);
    }

    public void addChildByLabel(HierachicalQueryCluster c) {
        c.setParent(this);
        String desc = c.getLabel(true);
        subclusters.put(desc, c);
    }

    public void addLabel(String lb) {
        addLabel(lb, false);
    }

    /**
     * A word found in uniqWords joins the group of its phrase, and an unknown word that is already
     * a key is ignored. Otherwise, with folding, it joins the first key for which
     * StringUtil.isSubStringOrSubSequence holds; failing that, it starts a new group of its own.
     */
    public void addLabel(String lb, boolean folding) {
        PhraseProp p = uniqWords.get(lb);
        if (p == null) {
            if (!labels.containsKey(lb)) {
                TreeSet<String> lbs = null;
                boolean found = false;
                if (folding) {
                    for (String str : labels.keySet()) {
                        if (found = StringUtil.isSubStringOrSubSequence(lb, str)) {
                            lbs = labels.get(str);
                            lbs.add(lb);
                            break;
                        }
                    }
                }
                if (!found) {
                    lbs = new TreeSet<String>();
                    lbs.add(lb);
                    labels.put(lb, lbs);
                }
            }
        } else {
            if (labels.containsKey(p.getPhrase())) {
                labels.get(p.getPhrase()).add(lb);
            } else {
                TreeSet<String> lbs = new TreeSet<String>();
                lbs.add(lb);
                labels.put(p.getPhrase(), lbs);
            }
        }
    }

    public String getClusterDescription() {
        return labels.keySet().toString();
    }

    private ArrayList<ObjectValuePair<SentenceDoc>> documents;

    public ArrayList<ObjectValuePair<SentenceDoc>> getDocuments() {
        return documents;
    }

    public Object getProperty(String propertyName) {
        return null;
    }

    public Object setProperty(String propertyName, Object value) {
        return null;
    }

    public void clearLabel() {
        labels.clear();
    }

    /**
     * Scans existing documents with AnswerGenerator.comparePair. A result of -1 drops the new
     * document, a value of 0 or more is the index of one existing document to replace, and any
     * other value moves on to the next document; an empty list just takes the new document.
     */
    public void addDocument(ObjectValuePair<SentenceDoc> doc) {
        int idx = 0;
        int removeId = -1;
        for (ObjectValuePair<SentenceDoc> docexist : documents) {
            removeId = AnswerGenerator.comparePair(docexist.getObject().sen, idx,
                    doc.getObject().sen);
            if (removeId == -1) {
                // this is subset of existing docs
                return;
            }
            if (removeId >= 0) {
                // remove the doc at index removeId
                break;
            }
            idx++;
        }
        if (removeId >= 0) {
            documents.remove(removeId);
        }
        documents.add(doc);
    }

    public HashMap<String, HierachicalQueryCluster> getSubclusters() {
        return subclusters;
    }

    /**
     * Ties return 0 even when the clusters differ.
     */
    @Override
    public int compareTo(HierachicalQueryCluster o) {
        float diff = o.getWeight() - this.getWeight();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            return 0;
        }

    }

    public HierachicalQueryCluster getParent() {
        return parent;
    }
}
