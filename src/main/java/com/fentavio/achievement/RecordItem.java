/*
 * A label with a changeable checked flag for one record row. toString returns the label, so the
 * checkbox shows it as its text.
 */
package com.fentavio.achievement;

class RecordItem
{
    public RecordItem(final String text)
    {
        this.text = text;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(final boolean flag)
    {
        checked = flag;
    }

    @Override
    public String toString()
    {
        return text;
    }

    private boolean checked;
    private final String text;
}
