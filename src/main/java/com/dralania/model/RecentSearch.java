/*
 * Describes a saved job search by key and region and counts jobs that appeared since the search
 * was last seen. Equality and hashing use only key and regionName, so two searches sharing that
 * pair are duplicates in sets or maps even when their ids, dates or counters differ.
 */
package com.dralania.model;

import java.util.List;
import java.util.Random;

public class RecentSearch {

    public final int id;

	public String title;
	public String key;
	public int newJobsCount;
	public int numberOfNewJobs;
	public String regionName;
	public String location;
	public int newestPostId;
	public long lastUpdate;
	public List<String> regionIso;
	
	public RecentSearch(String key, String regionName, List<String> regionIso, int newestPostId, long lastUpdate) {
		super();
		this.key = key;
		this.regionName = regionName;
		this.regionIso = regionIso;
		this.newestPostId = newestPostId;
		this.lastUpdate = lastUpdate;

        // Random and not derived from any field, so equal searches usually carry different ids.
        id = new Random().nextInt();
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecentSearch that = (RecentSearch) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        return !(regionName != null ? !regionName.equals(that.regionName) : that.regionName != null);

    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (regionName != null ? regionName.hashCode() : 0);
        return result;
    }

    /**
     * Counts jobs whose id is above newestPostId and that are also newer than 3 days. For example,
     * newestPostId 100 with recent jobs 99, 101 and 105 gives 2. A null array gives 0.
     */
    public int countNewestJobs(Job[] jobs) {
	    int count = 0;

	    if(jobs == null)
	        return count;

	    for (Job job : jobs) {
            if (job.getJobID() > newestPostId && job.isNewerThanXDays(3)) {
                count++;
            }
        }

        return count;
    }
}
