/*
 * Groups the request and reply holders for the order operations: transfer, restrictions, table
 * swap, table status, order check, order read and order write. Each request constructor sets type
 * to "PedidosPedido." plus its own class name, sets id to 1 and creates an empty fields object, so
 * callers only fill the fields. Each reply keeps its payload at result[0].fields, and GetFields
 * and SetFields go straight to that slot. Every holder is a non-static inner class, so building
 * one needs an enclosing instance, for example outer.new TPedidosPedidoReadRequest().
 */
package br.com.norrorix.json;

import java.util.ArrayList;
import java.util.List;

public class PedidosPedido
{
    public class TPedidosPedidoTransferenciaRequest
    {
        public String type;
        public Integer id;

    	/**
    	 * The constructor is the only place type, id and fields get values. Every FieldsWrite
    	 * member is a boxed Integer, String, Boolean or Double, so a field left unset stays null
    	 * rather than 0 or false, and unboxing it throws NullPointerException.
    	 */
    	public TPedidosPedidoTransferenciaRequest() {type="PedidosPedido.TPedidosPedidoTransferenciaRequest"; id=1; fields = new FieldsWrite();}
        public class FieldsWrite
        {
        	public Integer terminal_id ;
        	public Integer funcionario_id ;
            public String movimento_origem_tipo ;
            public Integer movimento_origem_numero ;
            public String movimento_destino_tipo ;
            public Integer movimento_destino_numero ;
            public Integer ordem;
            public Boolean composto;
            public Integer composto_grupo;
            public Double quantidade;
        }
        public FieldsWrite fields;
    }

    public class TPedidosPedidoTransferenciaResponse
    {
        public class FieldsRead
        {
        	public Integer retorno_id;
        	public String retorno_msg ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * One slot that starts null, so result[0] must be assigned before GetFields or SetFields,
		 * or both throw NullPointerException. If result is replaced by an empty array they throw
		 * ArrayIndexOutOfBoundsException instead. Only the first element is ever read.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		/**
		 * Shortcut for result[0].fields. It returns null when the header exists but its fields
		 * were never set.
		 */
		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			// Replaces only the payload; the header's type and id stay as they were.
			result[0].fields = fields;
		}
	}

    public class TPedidosPedidoRestricoesRequest
    {
        public String type;
        public Integer id;

    	/**
    	 * Same construction rule as the transfer request: the type tag, id 1 and an empty
    	 * FieldsWrite whose members all start null.
    	 */
    	public TPedidosPedidoRestricoesRequest() {type="PedidosPedido.TPedidosPedidoRestricoesRequest"; id=1; fields = new FieldsWrite();};
        public class FieldsWrite
        {
        	public Integer terminal_id ;
            public String movimento_tipo ;
            public Integer movimento_numero ;
            public Integer numero ;
            public Integer local ;
        }
		public FieldsWrite fields;
	}

    public class TPedidosPedidoRestricoesResponse
    {
        public class FieldsRead
        {
        	public Boolean comanda_bloqueada;
        	public Double valor_limite ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * Same single-slot layout as the transfer reply: result[0] must be filled before either
		 * accessor is used.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}
	}

    public class TPedidosPedidoMesaTrocaRequest
    {
        public String type;
        public Integer id;

    	/**
    	 * Only these four values are carried, and all of them start null.
    	 */
    	public TPedidosPedidoMesaTrocaRequest() {type="PedidosPedido.TPedidosPedidoMesaTrocaRequest"; id=1; fields = new FieldsWrite();};
        public class FieldsWrite
        {
        	public Integer terminal_id ;
        	public Integer id_funcionario ;
        	public Integer origem ;
        	public Integer destino ;
        }
		public FieldsWrite fields;
	}

    public class TPedidosPedidoMesaTrocaResponse
    {
        public class FieldsRead
        {
        	public Integer retorno_id;
        	public String retorno_msg ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * result[0] starts null here as well, so it needs a header before GetFields or SetFields.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}
	}

    public class TPedidosPedidoMesaStatusRequest
    {
        public String type;
        public Integer id;

    	public TPedidosPedidoMesaStatusRequest() {type="PedidosPedido.TPedidosPedidoMesaStatusRequest"; id=1; fields = new FieldsWrite();};
        public class FieldsWrite
        {
        	public Integer terminal_id ;
        	public String action ;
        }
		public FieldsWrite fields;
	}

    public class TPedidosPedidoMesaStatusResponse
    {
        public class TMesaFields
        {
        	public Integer numero ;
        	public String status ;
        }
        /**
         * Each table entry repeats the type/id/fields wrapper of the top-level header, one level
         * further down.
         */
        public class TMesa
        {
            public String type;
            public Integer id;
            public TMesaFields fields;
        }
        public class FieldsRead
        {
        	public Integer quantidade ;
        	/**
        	 * Starts as an empty list on every new FieldsRead. Nothing here keeps quantidade equal
        	 * to mesas.size(), so the two can disagree.
        	 */
        	public List<TMesa> mesas = new ArrayList<TMesa>();
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * One null slot again; fill result[0] before calling the accessors.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}
	}

    public class TPedidosPedidoVerificaRequest
    {
        public String type;
        public Integer id;

    	/**
    	 * Carries the same four fields as TPedidosPedidoReadRequest, under a different type tag.
    	 */
    	public TPedidosPedidoVerificaRequest() {type="PedidosPedido.TPedidosPedidoVerificaRequest"; id=1; fields = new FieldsWrite();};
        public class FieldsWrite
        {
        	public Integer terminal_id ;
            public Integer terminal_tipo ;
            public String movimento_tipo ;
            public Integer movimento_numero ;
        }
		public FieldsWrite fields;
	}

    public class TPedidosPedidoVerificaResponse
    {
        public class FieldsRead
        {
        	public String status ;
        	public String complemento ;
        	public Integer pessoas ;
        	public Integer movimento_numero ;
            public String movimento_tipo ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * result[0] must be filled before GetFields or SetFields, as in the other single-slot
		 * replies.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}
	}

    public class TPedidosPedidoReadRequest
    {
        public String type;
        public Integer id;

    	public TPedidosPedidoReadRequest() {type="PedidosPedido.TPedidosPedidoReadRequest"; id=1; fields = new FieldsWrite();};
        public class FieldsWrite
        {
        	public Integer terminal_id ;
            public Integer terminal_tipo ;
            public String movimento_tipo ;
            public Integer movimento_numero ;
        }
		public FieldsWrite fields;
	}

    /**
     * The order read reply nests as result[0] → produtosGrupo → produtos → adicionais, and each
     * level is wrapped in the same type/id/fields shape. Unlike the simpler replies, every fields
     * object and list here is created up front.
     */
    public class TPedidosPedidoReadResponse
    {
        public class TAdicionalFields
        {
        	public Double quantidade ;
        	public Integer ordem ;
        	public Integer adprod_id ;
        	public String adprod_descricao ;
        	public Double valor ;
        }
        public class TAdicional
        {
            public String type;
            public Integer id;
        	/**
        	 * Created eagerly, so walking a freshly built tree never meets a null fields object at
        	 * this level.
        	 */
        	public TAdicionalFields fields = new TAdicionalFields();
        }
        public class TProdutoFields
        {
        	public String observacoes ;
        	public Integer ordem ;
        	public Integer unidade_medida_id ;
        	public String unidade_medida_desc ;
        	public Integer produto_id ;
        	public String produto_descricao ;
        	public Double quantidade ;
        	public Double valor ;
        	
        	/**
        	 * Starts empty for each product, so callers add to it instead of creating it.
        	 */
        	public List<TAdicional> adicionais = new ArrayList<TAdicional>();
        }
        public class TProduto
        {
            public String type;
            public Integer id;
        	public TProdutoFields fields = new TProdutoFields();
        }
        
        public class TProdutoGrupoFields
        {
        	/**
        	 * Each group starts with an empty product list. A group has one ordem plus the
        	 * composto flags, which cover all products it holds.
        	 */
        	public List<TProduto> produtos = new ArrayList<TProduto>();
        	
        	public Integer ordem ;
        	public Integer composto_grupo ;
        	public Boolean composto ;
        	public Integer lanc_func_codigo ;
        	public String lanc_func_nome ;
        	public String tempo_medio_entrega ;
        	public String lanc_hora ;
        	public Boolean flag_inserir ;
        	public Boolean flag_excluir ;
        }
        public class TProdutoGrupo
        {
            public String type;
            public Integer id;
        	public TProdutoGrupoFields fields = new TProdutoGrupoFields();
        }

        public class FieldsRead
        {
        	/**
        	 * Starts empty. A reply with no groups still yields a usable, empty list rather than
        	 * null.
        	 */
        	public List<TProdutoGrupo> produtosGrupo = new ArrayList<TProdutoGrupo>();

        	public String id_pedido ;
        	public String status ;
            /**
             * The amounts are plain stored Doubles. Nothing in this class derives total or
             * subtotal from the other amounts, so each holds whatever was set.
             */
            public Double desconto ;
            public Double desconto_itens ;
            public Double acrescimo ;
            public Double taxa_servico ;
            public Double taxa_servico_anterior ;
            public Double adicionais ;
            public Double adicionais_anterior ;
            public Double total ;
            public Double subtotal ;
            public Double subtotal_anterior ;
            public Boolean restricao_bloqueada ;
            public Double restricao_limite ;
        	
            public Integer ordem_contador ;
        	public String cliente_nome ;
        	public String cpf_cnpj ;
        	public Integer pessoas ;
        	public String complemento;
        	public Boolean flag_abrir ;
        	public Boolean flag_inserir ;
        	public Boolean flag_fechar ;
        	public Boolean flag_excluir ;
        	public String datetime_abertura ;
        	public String datetime_ultimo ;
        	public String movimento_tipo ;
        	public Integer movimento_numero ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	/**
        	 * Pre-filled, so GetFields on a new reply returns an empty FieldsRead instead of null.
        	 */
        	public FieldsRead fields = new FieldsRead();
        }

		/**
		 * No initializer here; the constructor below supplies the single header.
		 */
		public TDelphiHeader result[];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}

		/**
		 * Unlike the other replies, this fills result[0] at construction, so GetFields works at
		 * once and returns an empty FieldsRead with empty lists. Assigning a new array to result
		 * later replaces this default.
		 */
		public TPedidosPedidoReadResponse() { result = new TDelphiHeader[1]; result[0] = new TDelphiHeader(); }
	}

    /**
     * Mirrors the read reply's order fields and adds terminal_id and funcionario_id. Its nested
     * types are separate classes from the read reply's even though they match field for field, so
     * moving a read order into a write request means copying each level, not assigning objects.
     */
    public class TPedidosPedidoWriteRequest
    {
        public String type;
        public Integer id;

        public class TAdicionalFields
        {
        	public Double quantidade ;
        	public Integer ordem ;
        	public Integer adprod_id ;
        	public String adprod_descricao ;
        	public Double valor ;
        }
        public class TAdicional
        {
            /**
             * Nested entries here start with preset type tags and id 1. The read reply's nested
             * entries start with null type and id.
             */
            public String type ="PedidosPedido.TAdicional";
            public Integer id = 1;
        	public TAdicionalFields fields = new TAdicionalFields();
        }
        public class TProdutoFields
        {
        	public String observacoes ;
        	public Integer ordem ;
        	public Integer unidade_medida_id ;
        	public String unidade_medida_desc ;
        	public Integer produto_id ;
        	public String produto_descricao ;
        	public Double quantidade ;
        	public Double valor ;
        	
        	/**
        	 * An empty list per product; add TAdicional entries built through the enclosing
        	 * request instance.
        	 */
        	public List<TAdicional> adicionais = new ArrayList<TAdicional>();
        }
        public class TProduto
        {
            public String type = "PedidosPedido.TProduto";
            public Integer id = 1;
        	public TProdutoFields fields = new TProdutoFields();
        }
        
        public class TProdutoGrupoFields
        {
        	public List<TProduto> produtos = new ArrayList<TProduto>();
        	
        	public Integer ordem ;
        	public Integer composto_grupo ;
        	public Boolean composto ;
        	public Integer lanc_func_codigo ;
        	public String lanc_func_nome ;
        	public String tempo_medio_entrega ;
        	public String lanc_hora ;
        	public Boolean flag_inserir ;
        	public Boolean flag_excluir ;
        }
        public class TProdutoGrupo
        {
            public String type = "PedidosPedido.TProdutoGrupo";
            public Integer id = 1;
        	public TProdutoGrupoFields fields = new TProdutoGrupoFields();
        }

        public class FieldsWrite
        {
        	/**
        	 * Starts empty. Each group's produtos and each product's adicionais also start as
        	 * empty lists, so callers append at every level.
        	 */
        	public List<TProdutoGrupo> produtosGrupo = new ArrayList<TProdutoGrupo>();

        	public String id_pedido ;
        	public String status ;
            public Double desconto ;
            public Double desconto_itens ;
            public Double acrescimo ;
            public Double taxa_servico ;
            public Double taxa_servico_anterior ;
            public Double adicionais ;
            public Double adicionais_anterior ;
            public Double total ;
            public Double subtotal ;
            public Double subtotal_anterior ;
            public Boolean restricao_bloqueada ;
            public Double restricao_limite ;
        	
        	public Integer ordem_contador ;
        	public String cliente_nome ;
        	public String cpf_cnpj ;
        	public Integer pessoas ;
        	public String complemento;
        	public Boolean flag_abrir ;
        	public Boolean flag_inserir ;
        	public Boolean flag_fechar ;
        	public Boolean flag_excluir ;
        	public String datetime_abertura ;
        	public String datetime_ultimo ;

        	/**
        	 * terminal_id and funcionario_id appear only in this write payload; movimento_tipo and
        	 * movimento_numero also appear in the read reply.
        	 */
        	public Integer terminal_id ;
            public Integer funcionario_id ;
            public String movimento_tipo ;
            public Integer movimento_numero ;
        }

        public FieldsWrite fields;
		/**
		 * Sets the type tag and id 1 and creates an empty FieldsWrite. Nested groups, products and
		 * add-ons still have to be built and added by the caller.
		 */
		public TPedidosPedidoWriteRequest() {type="PedidosPedido.TPedidosPedidoWriteRequest"; id=1; fields = new FieldsWrite();}
	}

    public class TPedidosPedidoWriteResponse
    {
        public class FieldsRead
        {
        	public Integer retorno_id;
        	public String retorno_msg ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * result[0] starts null, so it must be set before the retorno fields can be read through
		 * GetFields.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}
	}
}
