/*
 * Downloads an RSS feed, turns its items into NewsItem objects on a background thread and lists
 * their titles and descriptions; tapping a row opens that item's link in WebResourcesActivity.
 * onCreate starts a NewsFetchTask. Its onPreExecute shows a spinner dialog, doInBackground calls
 * fetchNews to download and parse the feed, and onPostExecute calls deliverNews on the main
 * thread. deliverNews either replaces the shared newsItems list and tells the adapter to redraw,
 * or shows an error toast. The adapter and the click listener both read newsItems from the
 * activity, so replacing that one field is what updates every view of the data.
 */
package com.garnoto.hamradioexamcore.WebResources;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.hamradioexamcore.BaseClasses.Activities.AmateurRadioExamAdActivity;
import com.garnoto.hamradioexamcore.WebResources.WebViewActivity.WebResourcesActivity;
import com.garnoto.hamradioexamextra.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ARRLNewsFeedActivity extends AmateurRadioExamAdActivity
{
    /**
     * Created in onCreate after the task is started. refreshList depends on it being set, which
     * holds because onPostExecute is posted to the main thread and so runs only after onCreate has
     * returned.
     */
    public NewsAdapter                              adapter;
    public ListView                                 listView;
    /**
     * Null until the first fetch starts; hideProgress and showLoadError do nothing while it is
     * null.
     */
    public ProgressDialog progressDialog            = null;
    /**
     * Raw list of NewsItem shared by the adapter, the click listener and deliverNews. It starts
     * empty, so the list shows no rows until a fetch succeeds, and a successful fetch replaces the
     * whole list rather than adding to it.
     */
    public ArrayList                                newsItems = new ArrayList ();

    // ---------------------------------------------------------------------------------------------
    public class NewsItem
    {
        /**
         * Filled from one item element by fetchNews; the list row shows title and description, and
         * a tap sends link to the web view screen.
         */
        public String                  title;
        public String                  link;
        public String                  guid;
        /**
         * Built with Html.fromHtml, so markup inside the feed text shows as styled text rather
         * than as raw tags.
         */
        public Spanned                 description;
        public String                  creator;
        public String                  pubDate;
    }

    // ---------------------------------------------------------------------------------------------
    public class NewsFetchTask extends AsyncTask<Void, Void, ArrayList>
    {
        /**
         * Set to 1 only when fetchNews gets through the download and the parse without an
         * exception; deliverNews treats any other value as a failure.
         */
        public int              resultCode                  = 0;
        //_________________________________________________________________________________________
        NewsFetchTask ()
        {
        }
        //_________________________________________________________________________________________
        public ArrayList fetchNews (Void... Params)
        {
            // Returned even when an exception cuts the fetch short, so the caller must check
            // resultCode rather than whether the list is empty.
            ArrayList               newsArray               = new ArrayList ();

            try
            {
                // The whole response is buffered in memory and parsed only after the stream ends,
                // read 4096 bytes at a time.
                ByteArrayOutputStream       output = new ByteArrayOutputStream ();
                byte[]                      buffer = new byte[4096];

                // The address is read again on every fetch from the default shared preferences key
                // pref_news_feed_url, falling back to the built-in feed address when the key is
                // unset.
                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(ARRLNewsFeedActivity.this).getString("pref_news_feed_url", "https://www.arrl.org/news/rss"));
                URLConnection connection = url.openConnection();
                connection.connect();

                InputStream input = url.openStream();

                int                         count;

                // read returns -1 at end of stream, and only count bytes are written, so a short
                // last read copies no stale buffer bytes; a 10000-byte body is read as 4096, 4096
                // and 1808.
                while ((count = input.read(buffer)) != -1)
                    output.write(buffer, 0, count);
                input.close ();
                // Decoded as UTF-8 whatever charset the server declares.
                String                      newsStream      = output.toString("UTF-8");


                DocumentBuilderFactory      factory         = DocumentBuilderFactory.newInstance();
                // With namespace awareness on, getElementsByTagName matches on the raw tag name,
                // so the creator, often written with a prefix such as dc:, is found by XPath on its
                // local name.
                factory.setNamespaceAware (true);
                DocumentBuilder             builder         = factory.newDocumentBuilder ();
                InputSource                 source          = new InputSource (new StringReader (newsStream));
                Document                    document        = builder.parse (source);
                XPathFactory                xpathFactory    = XPathFactory.newInstance ();
                XPath                       xpath           = xpathFactory.newXPath ();
                // Absolute path: only item elements under channel under an rss root match, so a
                // feed with another root element yields an empty list with resultCode still set to
                // 1.
                XPathExpression             expr            = xpath.compile("//rss/channel/item");
                Object                      result          = expr.evaluate (document, XPathConstants.NODESET);
                NodeList                    nodes           = (NodeList) result;

                // Items are read in document order; an Element child missing its title, link or
                // description makes item(0) null, and the resulting exception ends the whole loop,
                // so the items collected so far are returned but resultCode stays 0. The optional
                // guid, creator and pubDate read as empty when missing.
                for (int i=0, len = nodes.getLength (); i<len; i++)
                {
                    Node                    node            = nodes.item (i);

                    if (node instanceof Element)
                    {
                        Element             element         = (Element) node;
                        NewsItem            item            = new NewsItem ();

                        item.title          = element.getElementsByTagName ("title").item (0).getTextContent ();
                        item.link           = element.getElementsByTagName ("link").item (0).getTextContent ();
                        // XPath string evaluation returns the text of the first matching child, or
                        // an empty string when there is none.
                        item.guid           = xpath.evaluate ("guid", element);
                        item.description    = Html.fromHtml (element.getElementsByTagName("description").item(0).getTextContent ());
                        item.creator        = xpath.evaluate ("*[local-name()='creator']", element);
                        item.pubDate        = xpath.evaluate ("pubDate", element);

                        newsArray.add (item);
                    }
                }
                // Reached only when download and parsing both finished without an exception.
                resultCode              = 1;
            }
            catch (Exception e)
            {
                // Any network, parse or missing-element failure ends here with resultCode still 0.
                e.printStackTrace ();
            }
            return newsArray;
        }
        //_________________________________________________________________________________________
        public void deliverNews (ArrayList NewsArray)
        {
            // On success the dialog is dismissed before the list is swapped and redrawn.
            if (resultCode == 1)
            {
                hideProgress ();
                // Replaces the reference, not the contents; the adapter reads newsItems from the
                // activity, so it sees the new list once notified.
                newsItems       = NewsArray;
                refreshList ();
            }
            else
                showLoadError (resultCode);
        }

        //_________________________________________________________________________________________
        //_________________________________________________________________________________________
        //_________________________________________________________________________________________
        //_________________________________________________________________________________________
        //_________________________________________________________________________________________
        //_________________________________________________________________________________________
        //_________________________________________________________________________________________
        @Override
        public ArrayList doInBackground(Void... voids)
        {
            // Runs on a worker thread, so it only builds the list; all view work waits for
            // onPostExecute.
            return fetchNews (voids);
        }

        @Override
        public void onPostExecute (ArrayList NewsArray)
        {
            // Runs on the main thread, where touching the dialog and the adapter is allowed.
            deliverNews (NewsArray);
        }
        //_________________________________________________________________________________________
        @Override
        public void onPreExecute ()
        {
            // Runs on the thread that called execute, before doInBackground starts, so the spinner
            // is already up while onCreate is still running.
            resultCode              = 0;
            showProgress ();
        }
    }
    //=============================================================================================
    public class NewsAdapter extends BaseAdapter
    {
        public Context                  context;
        public LayoutInflater           inflater;
        /**
         * Row layout; it must contain the title_txt and description_txt views that getView looks
         * up.
         */
        public int                      cellLayout              = R.layout.arrl_newsfeed_cell;
        //.........................................................................................
        public NewsAdapter  (Context Ctx)
        {
            context         = Ctx;
            inflater        = LayoutInflater.from (Ctx);
        }
        //.........................................................................................
        @Override
        public int getCount()
        {
            // The count follows whichever list newsItems points to now, so after deliverNews swaps
            // it the ListView asks again for the new size.
            return newsItems.size ();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int i, View newView, ViewGroup viewGroup)
        {
            // A recycled row is reused and only a missing one is inflated; both texts are set on
            // every call, so a reused row never keeps an earlier item's text.
            if (newView == null)
                newView                         = inflater.inflate (cellLayout, viewGroup, false);

            // The position indexes newsItems directly; the cast relies on the list holding only
            // NewsItem objects.
            NewsItem                item            = (NewsItem) newsItems.get (i);
            TextView                title           = newView.findViewById (R.id.title_txt);
            TextView                description     = newView.findViewById (R.id.description_txt);

            title.setText (item.title);
            description.setText (item.description);

            return newView;
        }
    }

    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    public void showLoadError (int Err)
    {
        // Report the failure to the user
        if (progressDialog != null)
        {
            // The toast sits inside this check, so it appears only when a progress dialog was
            // created first.
            progressDialog.dismiss ();
            Toast           toast = Toast.makeText (ARRLNewsFeedActivity.this, "Request for news items failed ! Do you have internet access ?", Toast.LENGTH_LONG);
            toast.setGravity (Gravity.CENTER, 0, 0);
            toast.show ();
        }

    }
    //---------------------------------------------------------------------------------------------
    public void hideProgress ()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss ();
        }
    }
    //---------------------------------------------------------------------------------------------
    public void showProgress ()
    {
        // A fresh indeterminate spinner dialog on each call, stored so that hideProgress and
        // showLoadError can dismiss it.
        progressDialog = new ProgressDialog (ARRLNewsFeedActivity.this);
        progressDialog.setMessage ("Retrieving news items...");
        progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate (true);
        progressDialog.show ();
    }
    //---------------------------------------------------------------------------------------------
    public void refreshList ()
    {
        adapter.notifyDataSetChanged ();
    }

    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //=============================================================================================
    //---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The list is looked up in this layout, so the layout must be set up before findViewById
        // runs.
        super.onCreateWithLayout (savedInstanceState, R.layout.arrl_news_feed, R.id.mymainlayout, R.id.content_container);

        listView                = findViewById (R.id.list);
        NewsFetchTask           task        = new NewsFetchTask ();

        // execute calls onPreExecute right away on this thread, then fetches in the background.
        task.execute ();

        adapter                 = new NewsAdapter (this);
        listView.setAdapter (adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The row position is the same index as in newsItems, because getView fills row i
                // from that index.
                NewsItem            item            = (NewsItem) newsItems.get (i);
                Intent              intent          = new Intent (ARRLNewsFeedActivity.this, WebResourcesActivity.class);
                String              Url             = item.link;

                // WebResourcesActivity reads the address under this same key string, so both
                // places must use the same key.
                intent.putExtra ("com.garnoto.hamradioexamcore.webresurl", Url);
                startActivity (intent);
            }
        });
    }
}
