/*
 * Holds the id of a logged workout and the display name found for it.
 */
package velsatia.heron.Summary;

public class SummaryEntry
{
    private int workId;

    private String name;

    public SummaryEntry(int workId, String name)
    {
        this.workId=workId;
        this.name=name;
    }

    public String getName()
    {
        return this.name;
    }
}
