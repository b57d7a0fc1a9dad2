/*
 * Callback that Utils.readLines invokes once for each line it reads.
 */
package telletro.ipaclient.api;

interface LineListener {
    void onLine(String line);
}
