/*
 * Keeps an append-only log of unfollowed users per account, one Gson JSON line per HistoryEntry in
 * a file named after the userId. addEntry appends the current date and user, and on about one call
 * in eleven first rewrites the file with only its newest 31 lines. getEntries parses each line and
 * returns at most 31, newest first.
 */
package telletro;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import telletro.ipaclient.model.AdSlot;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class HistoryStore {
	private final Random random = new Random();
	private final Context context;
	private final long userId;

	public HistoryStore(Context context, long userId) {
		this.context = context;
		this.userId = userId;
	}

	public final List<HistoryEntry> getEntries() {
		List<HistoryEntry> historyList = null;
		try {
			historyList = readEntries();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Lines are stored oldest first, so reversing puts the newest first; for example 40 stored
		// entries give the 40th down to the 10th.
		Collections.reverse(historyList);
		return historyList.subList(0, Math.min(31, historyList.size()));
	}

	private List<HistoryEntry> readEntries() throws IOException {
		List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		BufferedReader reader = null;
		try {
			Gson gson = new GsonBuilder().create();
			// A missing file throws here and the outer catch leaves the list empty, so a new
			// account starts with no history.
			reader = new BufferedReader(new FileReader(getHistoryFile(context)));
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				try {
					// A line Gson cannot parse is skipped, so one corrupt line does not lose the
					// rest.
					entries.add(gson.fromJson(line, HistoryEntry.class));
				} catch (Exception e) {
				}
			}
			try {
				reader.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e3) {
			try {
				e3.printStackTrace();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		} catch (Throwable th2) {
			th2.printStackTrace();
		}
		return entries;
	}

	public final synchronized void addEntry(AdSlot entry) {
		try {
			// nextInt(11) is 0 for one value in eleven, so trimming runs on roughly 9 percent of
			// calls and the file can grow past 31 lines in between.
			if (random.nextInt(11) == 0) {
				List<HistoryEntry> entries = null;
				try {
					entries = readEntries();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Occasionally rewrite the file keeping only the newest 31 entries
				if (entries.size() > 31) {
					// The tail holds the newest lines; for example 45 entries keep indices 14 to
					// 44.
					entries = entries.subList(Math.max(0, entries.size() - 31), entries.size());
					PrintWriter writer2 = null;
					try {
						Gson gson = new GsonBuilder().create();
						// FileWriter without the append flag truncates the file, so it ends up
						// holding only the kept lines.
						writer2 = new PrintWriter(new FileWriter(getHistoryFile(context)));
						for (Object entry2 : entries) {
							writer2.println(gson.toJson(entry2));
						}
					} catch (Throwable e22) {
						e22.printStackTrace();
					} finally {
						if (writer2 != null) {
							try {
								writer2.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
			HistoryEntry newEntry = new HistoryEntry();
			newEntry.a = new Date();
			newEntry.b = entry;
			String json = new GsonBuilder().create().toJson(newEntry);
			if (json != null) {
				File file = getHistoryFile(context);
				if (!file.exists()) {
					file.createNewFile();
				}
				BufferedWriter writer = null;
				try {
					// Append mode adds the new line after the existing ones, keeping the
					// oldest-first order readEntries relies on.
					writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
					writer.append(json);
					writer.append("\n");
				} catch (Throwable e5) {
					e5.printStackTrace();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e6) {
							e6.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e8) {
			e8.printStackTrace();
		}
	}

	private File getHistoryFile(Context context) {
		// Each account gets its own file because the userId is part of the name.
		return new File(context.getFilesDir(), "history_activity_pallas-" + this.userId);
	}
}
