/*
 * Builds a TreeNode tree from a reply. parseTree checks the reply, takes the root's id, title and
 * selected values from the "data" map and passes its "children" list to parseChildren.
 * parseChildren creates a node per entry, recurses into each entry's own "children" and sets the
 * finished list on the parent.
 */
package api.parser;

import static app.text.ValueConverter.nonNullString;

import java.util.ArrayList;
import java.util.Map;

import parse.ParseContext;

import app.response.BaseResponseProcessor;

import api.ApiException;

import model.TreeNode;

public class TreeParser extends BaseResponseProcessor { 
	
	/**
	 * Replaced on each parseTree call.
	 */
	private TreeNode root;
	
	public TreeNode parseTree(Map operationResult) throws ApiException{
		checkSuccess(operationResult);
		
		root = new TreeNode();
		
		Map data = (Map) operationResult.get("data");
		if (data == null){
			throw new ApiException("Parameter 'data' in response is empty.");
		}
		
		root.setId(nonNullString(data.get("id")));
		root.setSelected(nonNullString(data.get("selected")));
		root.setTitle(nonNullString(data.get("title")));
		
		ArrayList children = (ArrayList) data.get("children");
		if(children.size()>0 && !children.isEmpty()){
			parseChildren(children, root);
		}

		return root;
	}
	
	public void parseChildren(ArrayList children, TreeNode parent){
		
		// Collected here and attached once after the loop, so the parent receives its children as
		// one whole list.
		ArrayList novi = new ArrayList();
		
		try {
			for(int i=0;i<children.size();i++){
				Map temp = (Map) children.get(i);
				
				TreeNode tn = new TreeNode();
				tn.setId(nonNullString(temp.get("id")));
				tn.setTitle(nonNullString(temp.get("title")));
				tn.setSelected(nonNullString(temp.get("selected")));
				
				ArrayList children2 = (ArrayList) temp.get("children");
				if(children2.size()>0 && !children2.isEmpty()){
					// The recursion completes a child's subtree before the child is added, so for
					// [A holding A1, B] the parent gets [A, B] and A already holds [A1].
					parseChildren(children2, tn);
				}
				
				novi.add(tn);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		parent.setChildren(novi);
	}
	
	
	@Override
	protected ParseContext handleResult(Map operationResult, ParseContext context) {
		return null;
	}
	
}
